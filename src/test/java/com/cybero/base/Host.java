package com.cybero.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Does the host's part for the app under Robolectric: the installer's lastUpdateTime, idling the
 * main looper, and building the activities that the app itself starts.
 */
public class Host {

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** What the installer does: the app's lastUpdateTime is now. */
	public static void install() {
		// The shadow's package info is changed in place, so the app reads this time from the
		// PackageManager.
		PackageInfo info = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
		info.lastUpdateTime = System.currentTimeMillis();
	}

	/** A file in docArchive, which is made if it isn't there yet. */
	public static File docFile(String name) {
		File dir = new File(app().getFilesDir(), "docArchive");
		// mkdirs returns false when the folder already exists; the result isn't needed.
		dir.mkdirs();
		return new File(dir, name);
	}

	/** Writes a document file into docArchive, as a download would. */
	public static void writeDoc(String name, String text) throws IOException {
		FileOutputStream out = new FileOutputStream(docFile(name));
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	/** Writes a small solid picture into docArchive as image__NAME. */
	public static void picture(String name, int color) throws IOException {
		// 64 by 48 pixels.
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		picture(name, bitmap);
	}

	/** Writes the bitmap into docArchive as image__NAME. */
	public static void picture(String name, Bitmap bitmap) throws IOException {
		FileOutputStream out = new FileOutputStream(docFile("image__" + name));
		// PNG is lossless, so the quality of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** The views below root that are of the class, in the order of the tree. */
	public static <T extends View> List<T> all(View root, Class<T> cls) {
		List<T> out = new ArrayList<T>();
		// The root itself counts, and children follow their parent depth first.
		if (cls.isInstance(root)) out.add(cls.cast(root));
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(all(((ViewGroup) root).getChildAt(i), cls));
		}
		return out;
	}

	/** The first view below root that is of the class and, where text is given, shows that text. */
	public static <T extends View> T find(View root, Class<T> cls, String text) {
		for (T view : all(root, cls)) {
			// A null text matches any view of the class; with a text given, only TextViews,
			// Buttons included, can match.
			if (text == null || (view instanceof TextView && text.equals(((TextView) view).getText().toString()))) return view;
		}
		return null;
	}

	/** Writes a test document from src/test/resources/docs, with a backend that answers nothing. */
	public static void document(String name) throws IOException {
		document(name, "http://127.0.0.1:9");
	}

	/** Writes a test document from src/test/resources/docs, with that backend. */
	public static void document(String name, String backendURL) throws IOException {
		InputStream in = Host.class.getResourceAsStream("/docs/" + name);
		writeDoc("content.json", new String(in.readAllBytes(), "UTF-8"));
		in.close();
		writeDoc("app.json", "{\"googlePlayStoreBuildNumberAsString\": \"1\", \"backendURL\": \"" + backendURL + "\"}");
	}

	/** The push registration id that the app has cached, or null. */
	public static String cachedId() {
		return TCCSharedPrefs.getInstance(app()).getStringPreference("RegId", null);
	}

		/** Starts SplashLayout as a push does: at that category, with no update check. */
	public static Activity start(int categoryID) {
		// Both extras carry the category: StartScreen picks the screen, and isPush marks the start
		// as a push.
		return start(new Intent(app(), SplashLayout.class).putExtra("StartScreen", categoryID).putExtra("isPush", categoryID));
	}

	/** Runs the main looper until the condition holds, giving background tasks time to finish. */
	public static void idleUntil(java.util.function.BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Each start is a new process: the app's singletons begin empty, as they do there. */
	static void newProcess() {
		try {
			for (Class<?> cls : new Class<?>[] { TCCSharedPrefs.class, TCCApiClient.class, TCCMechanics.class }) {
				for (Field field : cls.getDeclaredFields()) {
					// Only static fields of the class's own type, the shared instance, are
					// cleared; other statics keep their values.
					if (Modifier.isStatic(field.getModifiers()) && field.getType() == cls) {
						field.setAccessible(true);
						field.set(null, null);
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
		// Set back so that start waits for this start's init, not for a previous one's.
		if (TCCApplication.getInstance() != null) TCCApplication.getInstance().initDone = false;
	}

	/** Starts SplashLayout with the intent and returns the layout activity that the splash opens. */
	public static Activity start(Intent intent) {
		// Must come before the build, or the splash would reuse the previous test's shared
		// instances.
		newProcess();
		Robolectric.buildActivity(SplashLayout.class, intent).setup();
		idleUntil(() -> TCCApplication.getInstance().initDone);
		// Moves the clock past the splash's minimum time, so its delayed start of the layout runs.
		ShadowLooper.idleMainLooper(SplashLayout.MINIMUM_SPLASH_TIME, TimeUnit.MILLISECONDS);
		return next();
	}

	public static Activity start() {
		return start(new Intent(app(), SplashLayout.class));
	}

	/** The controller of the activity that next() built last. */
	public static ActivityController<? extends Activity> controller;

	/** Builds the activity that the app last asked to start, as the host would. */
	public static Activity next() {
		// Taking the intent removes it, so each started activity is built once; null when nothing
		// was started.
		Intent started = shadowOf(app()).getNextStartedActivity();
		if (started == null) return null;
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
			// setup runs create, start, post-create and resume, then makes the activity visible.
			controller = Robolectric.buildActivity(cls, started).setup();
			shadowOf(Looper.getMainLooper()).idle();
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Hands the services' recorded intents to one running instance of each, as the host would. */
	public static java.util.Collection<ServiceController<? extends Service>> runServices() {
		Map<String, ServiceController<? extends Service>> running = new HashMap<String, ServiceController<? extends Service>>();
		Intent intent;
		// Start ids count up from 1 across all services together.
		int startId = 0;
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			try {
				// One instance per class; later intents go to the running one, as with a started
				// service.
				if (!running.containsKey(name)) {
					@SuppressWarnings("unchecked")
					Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
					running.put(name, Robolectric.buildService(cls, intent).create());
				}
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
			running.get(name).withIntent(intent).startCommand(0, ++startId);
		}
		return running.values();
	}

	/** Whether the app has sent a broadcast with this action. */
	public static boolean broadcast(String action) {
		for (Intent intent : shadowOf(app()).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) return true;
		}
		return false;
	}

	/** A shipped asset's text. */
	public static String asset(String name) throws IOException {
		InputStream in = app().getAssets().open(name);
		String text = new String(in.readAllBytes(), "UTF-8");
		in.close();
		return text;
	}

	/** The texts of the TextViews (buttons included) that are shown, laid out at a size above zero. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		// A view that isn't visible hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE) return out;
		// Views that aren't laid out, or whose text is empty, are left out.
		if (view instanceof TextView && view.getWidth() > 0 && view.getHeight() > 0 && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return out;
	}
}
