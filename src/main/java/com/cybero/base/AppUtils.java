/*
 * Static helpers for the app. initAppUtils must run once with an Activity before the
 * context-dependent calls, because it fills the shared application context, preferences, version
 * info, device id, date format and log tag that later methods read. Several groups of methods work
 * without that state: string padding and parsing, byte-size formatting, class-name splitting, JSON
 * escaping, and conversion of maps, collections and arrays into org.json values. Others reduce
 * HTML to text or fire browser, dialer, mail and share intents. File helpers look for a name first
 * in the docArchive folder of the app's files directory and then among the assets, and can copy
 * the content they find into a folder under the public Downloads directory.
 */
package com.cybero.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collection of useful static functions
 */

public class AppUtils {

	/**
	 * Set to the application's package name by initAppUtils; getPublicFolder uses it as its
	 * subfolder name, so it is null until then.
	 */
	public static String packageName;

	/**
	 * Holds "???" until initAppUtils replaces it with the package name.
	 */
	public static String LOGTAG = "???";
	public static DateFormat AppDateFormat = null;
	/**
	 * After initialization this is "AN_" followed by ANDROID_ID or by "Emulator", the form
	 * runsInEmulator compares against.
	 */
	public static String AppDeviceId = "???";

	public static final String LS = System.getProperty("line.separator");
	public static final String FS = System.getProperty("file.separator");

	/**
	 * Holds the application context, not the Activity. Once it is non-null, initialization has
	 * run, which appIsAlreadyRunning, resString and resColor test.
	 */
	private static Context AppContext = null;
	/**
	 * Stays at this value, and the version code at 0, if the package lookup in initAppVersionInfo
	 * fails.
	 */
	private static String AppVersionName = "0.0.0.0";
	private static int AppVersionCode = 0;
	private static boolean isTablett=false;

    private static SharedPreferences AppPrefs;

	private AppUtils() {
	}

    public static boolean appIsAlreadyRunning() {
        return (AppContext!=null);
    }

	/**
	 * The body runs only on the first call; later calls, even from a different Activity, keep the
	 * first values. The context is stored first because the preferences, version info, device id
	 * and date format are all read through it.
	 */
	public static void initAppUtils(Activity forActivity) {
		if (AppContext == null) {
			AppContext = forActivity.getApplicationContext();
            AppPrefs=PreferenceManager.getDefaultSharedPreferences(AppContext);
			initAppVersionInfo(AppContext);
			AppDeviceId = Settings.Secure.getString(AppContext.getContentResolver(),Settings.Secure.ANDROID_ID);
			// A missing ANDROID_ID or the "google_sdk" model yields "Emulator", so the stored id
			// becomes "AN_Emulator".
			if (AppDeviceId==null || Build.MODEL.equals("google_sdk")) {
				AppDeviceId="Emulator";
			}
			AppDeviceId = "AN_" + AppDeviceId;
			AppDateFormat = android.text.format.DateFormat.getMediumDateFormat(AppContext);

            LOGTAG = forActivity.getApplication().getPackageName();
			packageName = LOGTAG;
            AppContext.getResources().getConfiguration();

            // every device is treated as a tablet
            boolean isTablet = true;

            AppUtils.isTablett = isTablet;
 		}

	}

	/**
	 * Whitespace-only input counts as empty, e.g. "  " gives true.
	 */
	public static boolean isEmptyString(String str) {
		return (str == null || str.trim().equals(""));
	}

	/**
	 * For the entries ["a","b"] and label "L" the result is "L --->\n  e0=\"a\"\n  e1=\"b\"\n<---
	 * L", with two spaces before the closing label.
	 */
	public static String listToString(Vector<String> list, String label) {
		String rc = label + " --->\n";
		for (int i = 0; i < list.size(); i++) {
			rc = rc + "  e" + i + "=\"" + list.elementAt(i).toString() + "\"\n";
		}
		rc = rc + "<--- " + " " + label;
		return rc;
	}

	/**
	 * Every element, including the last, is followed by a newline.
	 */
	public static String arrayToString(Object[] array) {
		String rc = "";
		for (int i = 0; i < array.length; i++) {
			rc += array[i].toString() + "\n";
		}
		return rc;
	}

	/**
	 * Any unparsable input, null included, yields 0, so the result cannot tell a real "0" from bad
	 * input.
	 */
	public static int stringToInt(String str) {
		int rc = 0;
		try {
			rc = Integer.parseInt(str);
		} catch (NumberFormatException nfe) {
			rc = 0;
		}
		return rc;
	}

	/**
	 * Pads on the left only; strings at or above wantedLen come back unchanged, not truncated. For
	 * example (5, "42", '0') gives "00042".
	 */
	public static String frontPaddedString(int wantedLen, String originalStr,
			char c) {
		int strLen = originalStr.length();
		if (strLen < wantedLen) {
			StringBuffer sb = new StringBuffer(wantedLen);
			for (int i = 0; i < wantedLen - strLen; i++) {
				sb.append(c);
			}
			sb.append(originalStr);
			originalStr = sb.toString();
		}
		return originalStr;
	}

	public static String frontPaddedString(int wantedLen, String origStr) {
		return frontPaddedString(wantedLen, origStr, ' ');
	}

	public static String frontPaddedLong(int wantedLen, long longInt) {
		return frontPaddedString(wantedLen, "" + longInt, ' ');
	}

	public static String zeroPaddedLong(int wantedLen, long longInt) {
		return frontPaddedString(wantedLen, "" + longInt, '0');
	}

	/**
	 * Digits are lowercase, e.g. (4, 255) gives "00ff"; a negative value uses the 16-digit
	 * two's-complement form, so no padding is added.
	 */
	public static String zeroPaddedLongToHex(int wantedLen, long longInt) {
		String hexString = Long.toHexString(longInt);
		return frontPaddedString(wantedLen, hexString, '0');
	}

    public static boolean fileExists(String pathname) {
        File f=new File(pathname);
        return f.exists();
    }


    /**
     * The result keeps the dot, e.g. "a.tar.gz" gives ".gz"; a name without a dot gives "".
     */
    public static String getFileExtension(String fname) {
		int pos = fname.lastIndexOf(".");
		return pos < 0 ? "" : fname.substring(pos);
	}

	public static String getFileExtension(File f) {
		return getFileExtension(f.getName());
	}


	/**
	 * Blank or null input returns null rather than an empty vector. StringTokenizer skips empty
	 * fields, so "a,,b" gives [a, b], and spaces around tokens are kept.
	 */
	public static Vector<String> csvStringToVector(String str)  {
		Vector<String> rc=null;
		if (isEmptyString(str)==false) {
			rc = new Vector<String>();
			StringTokenizer st = new StringTokenizer(str,",");
			while (st.hasMoreTokens()) {
				rc.addElement(st.nextToken());
			}
		}
		return rc;
	}

	/**
	 * Created lazily on first use with exactly three fraction digits, in the default locale's
	 * format.
	 */
	private static NumberFormat nf3=null;
	private static void initNf3IfNecessary() {
		if (nf3==null) {
			nf3 = NumberFormat.getInstance();
			nf3.setMaximumFractionDigits(3);
			nf3.setMinimumFractionDigits(3);
		}
	}

	/**
	 * Binary units: MB is 1048576 and GB is 1073741824.
	 */
	public static final double KB = 1024;
	public static final double MB = KB*KB;
	public static final double GB = KB*KB*KB;

	/**
	 * The cast drops any fraction.
	 */
	public static String bytesToBytesString(double bytes) {
		return Long.toString( (long) bytes	);
	}

	/**
	 * Adding half a KB before dividing rounds to the nearest KB: 1535 bytes gives 2047/1024, which
	 * is 1, while 1536 gives 2.
	 */
	public static String bytesToKbString(double bytes) {
		return Long.toString( (long) ((bytes+512) / KB ) );
	}

	public static String bytesToMbString(double bytes) {
		initNf3IfNecessary();
		return nf3.format(bytes / MB );
	}

	public static String bytesToGbString(double bytes) {
		initNf3IfNecessary();
		return nf3.format(bytes / GB );
	}


	/**
	 * Chooses the largest unit the value reaches: 1023 gives "1023 Bytes", 1024 gives "1 KB" and
	 * 1048576 gives "1.000 MB", with a locale-dependent decimal separator.
	 */
	public static String bytesToStringAndUnit(double bytes) {
		String rc;
		if (bytes<KB) { rc = bytesToBytesString(bytes) + " Bytes"; }
		else
		if (bytes<MB) { rc = bytesToKbString(bytes) + " KB"; }
		else
		if (bytes<GB) { rc = bytesToMbString(bytes) + " MB"; }
		else
			rc = bytesToGbString(bytes) + " GB";
		return rc;
	}


	/**
	 * Strips the package, so java.util.HashMap gives "HashMap"; a nested class keeps its "$" part.
	 * A class in the default package has no dot, firstChar is 0, and the name is returned as is.
	 */
	public static String getClassName(Class c) {
		String FQClassName = c.getName();
		int firstChar;
		firstChar = FQClassName.lastIndexOf ('.') + 1;
		if ( firstChar > 0 ) {
			FQClassName = FQClassName.substring ( firstChar );
		}
		return FQClassName;
	}

	public static String getFullClassName(Class c) {
		String FQClassName = c.getName();
		return FQClassName;
	}

	/**
	 * A class in the default package yields "".
	 */
	public static String getPackageName(Class c) {
		String fullyQualifiedName = c.getName();
		int lastDot = fullyQualifiedName.lastIndexOf('.');
		if (lastDot==-1) return "";
		return fullyQualifiedName.substring(0, lastDot);
	}



	/**
	 * idx must be a valid index into str, or codePointAt throws.
	 */
	public static void logCodePointAt(String str, int idx) {
		Log.i(LOGTAG, "String["+Long.toString(idx)+"] = "+Long.toString(str.codePointAt(idx))  );
	}

	/**
	 * Java regex works on code points, so each non-ASCII character, including one stored as a
	 * surrogate pair, becomes a single space.
	 */
	public static String onlyASCII(String input) {
		String rc = input;
		rc = rc.replaceAll("\\P{ASCII}", " ");
		return rc;
	}


	public static String jsonString(String value) {
		String ret = "";
		int length = value.length();
		int i = 0;
		char c;
		while (i < length) {
			c = value.charAt(i);
			switch(c) {
				case '"':
				case '\\':
					ret = ret + "\\";
					ret = ret + c;
					break;
				case '\b':
					ret = ret + "\\b";
					break;
				case '\t':
					ret = ret + "\\t";
					break;
				case '\n':
					ret = ret + "\\n";
					break;
				case '\f':
					ret = ret + "\\f";
					break;
				case '\r':
					ret = ret + "\\r";
					break;
				case '\u2028':
				case '\u2029':
					ret = ret + String.format("\\u%04x", (int) c);
					break;
				default:
					if (c > 0x1f) {
						ret = ret + c;
					} else {
						ret = ret + String.format("\\u%04x", (int) c);
					}
			}
			i++;
		}
		return ret;
	}

	/**
	 * Keys must be Strings: any other key type throws ClassCastException. Each value goes through
	 * wrap; when put throws a JSONException, the trace is printed and that entry is skipped.
	 */
	public static JSONObject mapToJson(Map<?, ?> data) {
		JSONObject object = new JSONObject();
		for (Map.Entry<?, ?> entry : data.entrySet()) {
			String key = (String)entry.getKey();
			if (key == null) {
				throw new NullPointerException("key == null");
			}
			try {
				object.put(key, wrap(entry.getValue()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return object;
	}

	/**
	 * A null collection yields an empty array; elements are converted by wrap in iteration order.
	 */
	public static JSONArray collectionToJson(Collection data) {
		JSONArray jsonArray = new JSONArray();
		if (data != null) {
			Iterator iter = data.iterator();
			while(iter.hasNext()){
				Object obj = iter.next();
				jsonArray.put(wrap(obj));
			}

		} 
		return jsonArray;
	}

	/**
	 * Reflection covers primitive and object arrays alike, since Array.get boxes each element,
	 * e.g. int[]{1,2} becomes [1,2].
	 */
	public static JSONArray arrayToJson(Object data)
			throws JSONException {
		Class<?> cls = data.getClass();
		if (!cls.isArray()) {
			throw new JSONException("Not a primitive data: " + cls);
		}
		final int length = Array.getLength(data);
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < length; ++i) {
			jsonArray.put(wrap(Array.get(data, i)));
		}
		return jsonArray;
	}


	/**
	 * Recurses through mapToJson, collectionToJson and arrayToJson for nested data. Collections
	 * are tested before arrays and arrays before maps. Other classes from java.* packages become
	 * their toString text, and anything else becomes null. An exception anywhere in the nested
	 * conversion is swallowed and also gives null.
	 */
	private static Object wrap(Object o) {
		if (o == null) {
			return null;
		}
		if (o instanceof JSONArray || o instanceof JSONObject) {
			return o;
		}
		try {
			if (o instanceof Collection) {
				return collectionToJson((Collection) o);
			} else if (o.getClass().isArray()) {
				return arrayToJson(o);
			}
			if (o instanceof Map) {
				return mapToJson((Map) o);
			}
			if (o instanceof Boolean ||
					o instanceof Byte ||
					o instanceof Character ||
					o instanceof Double ||
					o instanceof Float ||
					o instanceof Integer ||
					o instanceof Long ||
					o instanceof Short ||
					o instanceof String) {
				return o;
			}
			if (o.getClass().getPackage().getName().startsWith("java.")) {
				return o.toString();
			}
		} catch (Exception ignored) {
		}
		return null;
	}

	/**
	 * Takes the text from "<body>", else from "</head>", else from the start. Line breaks and
	 * headings become newlines before the generic tag strip, because that strip removes every tag.
	 * The non-greedy pattern removes each tag separately. For example,
	 * "<body><h1>Hi</h1>a<br/>b</body>" becomes "\n\nHia\nb". Only the listed entities are
	 * replaced; any others remain.
	 */
	public static String unescapeHtml(String html) {
		String rc;
		int pos1 = html.indexOf("<body>");
		if (pos1<0) { pos1=html.indexOf("</head>"); }
		if (pos1<0) { pos1=0; }

		// When "</body>" is missing (-1) or not after pos1, the rest of the text from pos1 is
		// used.
		int pos2 = html.indexOf("</body>",pos1);

		if (pos1<pos2) {
			rc = html.substring(pos1, pos2);	
		} else {
			rc = html.substring(pos1);	
		}
		rc=  rc.replaceAll("<br/>", "\n");
		rc=  rc.replaceAll(Pattern.quote("<h1>"), "\n\n");
		rc=  rc.replaceAll(Pattern.quote("<h2>"), "\n");
		rc=  rc.replaceAll("\\<.*?>","");
		rc=  rc.replaceAll("&hearts;", "");
		rc=  rc.replaceAll("&nbsp;", " ");
		rc=  rc.replaceAll("&#160;", " ");
		rc=  rc.replaceAll("&shy;", "");
		rc=  rc.replaceAll("&#173;", "");
		rc=  rc.replaceAll("&#8216;", "'");
		rc=  rc.replaceAll("&#8217;", "'");
		rc=  rc.replaceAll("&#8242;", "'");
		rc=  rc.replaceAll("&#768;", "`");
		rc=  rc.replaceAll("&#769;", "?");

		rc=  rc.replaceAll("&#8220;", "\"");
		rc=  rc.replaceAll("&#8221;", "\"");
		rc=  rc.replaceAll("&#8243;", "\"");
		rc=  rc.replaceAll("&#12291;", "\"");
		rc=  rc.replaceAll("&#8208;", "-");
		rc=  rc.replaceAll("&ndash;", "-");
		rc=  rc.replaceAll("&#8211;", "-");
		rc=  rc.replaceAll("&mdash;", "-");
		rc=  rc.replaceAll("&#8212;", "-");
		rc=  rc.replaceAll("&minus;", "-");
		rc=  rc.replaceAll("&#8722;", "-");
		rc=  rc.replaceAll("&#8209;", "-");
		rc=  rc.replaceAll("&emsp;", " ");
		rc=  rc.replaceAll("&#8195;", " ");
		rc=  rc.replaceAll("&ensp;", " ");
		rc=  rc.replaceAll("&#8194;", " ");

		rc=  rc.replaceAll("&hellip;", "...");
		rc=  rc.replaceAll("&#8230;", "...");


		return rc;
	}

	/**
	 * Before initAppUtils the id is "???", so this returns false.
	 */
	public static boolean runsInEmulator() {
		return AppDeviceId.equals("AN_Emulator");
	}


	/**
	 * If the package lookup fails, the default version values are kept.
	 */
	private static void initAppVersionInfo(Context c) {
		PackageManager manager = c.getPackageManager();
		String packageName = c.getPackageName();
		try { 
			PackageInfo info = manager.getPackageInfo(packageName, 0);
			AppVersionCode = info.versionCode;
			AppVersionName = info.versionName;
		} catch (PackageManager.NameNotFoundException nnf) {

		}
	}


	public static Context AppContext() {
        return AppContext;
	}

    public static SharedPreferences Prefs() {
        return AppPrefs;
    }

	/**
	 * Before initialization this returns "???" instead of throwing.
	 */
	public static String resString(int res_id) {
		return (AppContext!=null) ? AppContext.getString(res_id ) : "???";
    }

	/**
	 * Before initialization this falls back to black.
	 */
	public static int resColor(int res_id) {
		return (AppContext!=null) ? AppContext.getResources().getColor( res_id ) : Color.BLACK;
    }


	public static int getAppVersionCode() {
		return AppVersionCode;
	}

	public static String getAppVersionName() {
		return AppVersionName;
	}


	/**
	 * A null view is ignored; the settings apply to this WebView only.
	 */
	public static void basicInitWebview(WebView wv) {
		if (wv!=null) {
			  WebSettings ws = wv.getSettings();
			  ws.setUseWideViewPort(true);
			  ws.setJavaScriptEnabled(true);
			  ws.setAllowFileAccess(true);
			  ws.setDefaultTextEncodingName("utf-8");				 
			  ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

			  wv.setBackgroundColor(Color.BLACK);

			  wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		}
	}


	public static void openWebpageExternally(Activity context, String url) {
		if ((url.startsWith("file://")==false) &&
		    (url.startsWith("http://")==false) &&
		    (url.startsWith("https://")==false)
		   ) { url = "http://" + url; }
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(browserIntent);
	}

	/**
	 * ACTION_DIAL only fills in the dialer and places no call; any failure to start it is printed
	 * and swallowed.
	 */
	public static void callPhone(Activity context, String number)  {
		try {
			Uri callNumUri = Uri.parse("tel:"+number);
			Intent dialIntent = new Intent(Intent.ACTION_DIAL, callNumUri);
			context.startActivity(dialIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/* Checks if external storage is available for read and write */
	public static boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED .equals(state)) { return true; }
		return false;
	}

	/* Checks if external storage is available to at least read */
	public static boolean isExternalStorageReadable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state) ||
		    Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}
		return false;
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1 and closes neither stream; the caller owns
	 * both.
	 */
	private static void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while((read = in.read(buffer)) != -1){
			out.write(buffer, 0, read);
		}
	}


	/**
	 * A file in docArchive wins over an asset of the same name. The result is null when neither
	 * exists, and the caller must close the stream.
	 */
	private static InputStream getInputStreamFromAssetOrFile(Context c, String fname ) {
		InputStream rc=null;
		String docdir = c.getFilesDir().getPath() + "/docArchive/";
		try {
			String fpath = docdir + fname;
			File f = new File(fpath);
			if (f.exists()) {
				rc = new FileInputStream(f);
			} else {
				AssetManager am = c.getAssets();
				InputStream is = am.open(fname);
				rc=is;
			}
		} catch (Exception e) {
		}
		if (rc==null) { Log.d("cybero", "could not open: "+fname); }
		return rc;
	}

	/**
	 * Returns an absolute path for a docArchive file, the plain name for an asset, and null for
	 * neither, so callers must handle both forms.
	 */
	public static String getPathToFile(Context c, String fname ) {
		String rc=null;
		String docdir = c.getFilesDir().getPath()+"/docArchive/";
		try {
			String fpath = docdir+fname;
			File f = new File(fpath);
			if (!f.exists()) {
				AssetManager am = c.getAssets();
				InputStream is = am.open(fname);
				is.close();
				// an asset is addressed by its plain name
				rc=fname;
			} else {
				rc=f.getAbsolutePath();
			}
		} catch(Exception e) {
			rc=null;
		}
		return rc; 
	}
	
	/**
	 * Opening the asset serves as the existence test; an exception from it means the name is in
	 * neither place.
	 */
	public static boolean resourceExists(Context c, String fname) {
		boolean rc=true;
		String docdir = c.getFilesDir().getPath()+"/docArchive/";
		try {
			String fpath = docdir+fname;
			File f=new File(fpath);
			if (!f.exists()){
				AssetManager am=c.getAssets();
				InputStream is = am.open(fname);
				is.close();
			}
		} catch(Exception e) {
			rc=false;
		}		
		return rc; 	
	}


	/**
	 * mkdirs also returns false when the folder already exists, so the error is logged on every
	 * call after the first; the File is returned either way.
	 */
	public static File getPublicFolder() {
		File file = new
				File(Environment.getExternalStoragePublicDirectory
				(Environment.DIRECTORY_DOWNLOADS), packageName);
		if (!file.mkdirs()) {
			Log.e(LOGTAG, "Directory not created");
		}
		return file;
	}

	/**
	 * Returns null when storage is not writable or the name is blank. Otherwise it returns the
	 * target path even if the copy then fails, so a non-null result does not prove the file was
	 * written.
	 */
	public static String copyFileToPublicFolder(String fname, Context activityContext) {
		String rc=null;
		boolean fileWritable = AppUtils.isExternalStorageWritable();
		if (fileWritable==false) { return rc; }

		if (AppUtils.isEmptyString(fname)) { return rc; }
		File path = getPublicFolder();

		String outFile = path.getPath();
		outFile+=File.separator;
		outFile+=fname;

		rc=outFile;

		InputStream in = null;
		OutputStream out = null;
		try {
			in = getInputStreamFromAssetOrFile(activityContext, fname);
			// A name in neither docArchive nor the assets opens no output file.
			if (in == null) throw new FileNotFoundException(fname);
			out = new BufferedOutputStream(new FileOutputStream(outFile));
			copyFile(in, out);	    
			// Buffered bytes are pushed out here; the streams are closed in the finally block.
			out.flush();
		} catch(IOException e) {
			Log.e("tag", "Failed to copy file to sd: "+fname,e);
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
			}
		}
		return rc;
	}


	/**
	 * Null arguments become empty strings before encoding. Intent.setData clears the type set just
	 * before, so the activity query matches on the mailto URI alone. If no app handles it, the
	 * same texts go to androidShareText.
	 */
	public static void androidSendMail(Activity context, String titleText, String recipientsStr, String subjectStr, String bodyStr) {
		if (titleText==null) { titleText=""; }
		if (recipientsStr==null) { recipientsStr=""; }
		if (subjectStr==null) { subjectStr=""; }
		if (bodyStr==null) { bodyStr=""; }
		String uriText = "mailto:"+ Uri.encode(recipientsStr) +
				"?subject=" + Uri.encode(subjectStr) +
				"&body="+ Uri.encode(bodyStr);
		Uri uri = Uri.parse(uriText);
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
		emailIntent.setType("text/plain");
		emailIntent.setData(uri);
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> resInfos = pm.queryIntentActivities(emailIntent, 0);
		if (resInfos.isEmpty()==true) {
			androidShareText(context, titleText, recipientsStr, subjectStr, bodyStr);
		} else {
			context.startActivity(Intent.createChooser(emailIntent,titleText)); }
	}

	/**
	 * A null recipient, subject or body is left out of the extras instead of being sent empty.
	 */
	public static void androidShareText(Activity context, String titleText, String recipientsStr, String subjectStr, String bodyStr) {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		if (titleText==null) { titleText=""; }
		if (recipientsStr!=null) { sharingIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {recipientsStr}); }
		if (subjectStr!=null) { sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subjectStr); };
		if (bodyStr!=null) { sharingIntent.putExtra(Intent.EXTRA_TEXT, bodyStr); }
		context.startActivity(Intent.createChooser(sharingIntent, titleText));
	}
	
	
	/**
	 * Returns false until initAppUtils has run.
	 */
	public static boolean isTablett() {
		return isTablett;
	}
	
	/**
	 * String.valueOf turns a missing key into the string "null", not null; only an exception such
	 * as null properties returns null.
	 */
	public static String getStringFromProperties(HashMap<String, Object> properties, String id) {
		String sValue=null;
		
		try {
			sValue=String.valueOf(properties.get(id));
		} catch (Exception ex) {
		}
		
		return sValue;
		
	}
	
	/**
	 * The value must be a Long. A missing key or another type, such as Integer 7, throws inside
	 * and gives defaultInt. intValue keeps only the low 32 bits of a larger Long.
	 */
	public static int getIntFromProperties(HashMap<String, Object> properties, String id, int defaultInt) {
		int sValue=defaultInt;
		
		try {
			sValue=((Long)properties.get(id)).intValue();
		} catch (Exception ex) {
		}
		
		return sValue;
		
	}

	/**
	 * The dialog cannot be cancelled by back or an outside touch; only the "Ok" button closes it.
	 */
	public static void showAlert(Context context, String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title).setIcon(android.R.drawable.ic_menu_info_details);
		builder.setMessage(message);

		builder.setNegativeButton("Ok", null);
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

    /**
     * A nonnegative number below 2^48 written in base 32 with digits 0-9 and a-v: at most 10
     * characters, fewer when the leading bits are zero.
     */
    public static String randomString() {
        SecureRandom random = new SecureRandom();
        return new BigInteger(48, random).toString(32);
    }
}
