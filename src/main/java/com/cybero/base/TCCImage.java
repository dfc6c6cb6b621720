/*
 * Parses an image property string of the form Image(url, alignment, top, left) into a URI, a file
 * name, an alignment word and two offsets, then loads that image as an Android Bitmap. decodeValue
 * runs from the constructor and from setPropertyString, and it is the only code that changes these
 * fields, including the cached hasValidImage flag. Each bitmap loader opens the image through
 * getImageStream and reads only its bounds first. It then reopens the stream and decodes a region,
 * a subsampled image or an upscaled copy, depending on the requested size and the alignment.
 * getScaleType and scaledAndCenteredRectWith turn the alignment and sizes into layout values.
 */
package com.cybero.base;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ImageView.ScaleType;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TCCImage {
	/**
	 * Parsed from the first argument of the property string; keeps its previous value when that
	 * text is not a valid URI.
	 */
	private URI url;
	/**
	 * Cached result of checkValidImage, recomputed at the end of every decodeValue call that gets
	 * past its empty-input check; getBitmap returns null while it is false.
	 */
	private boolean hasValidImage = false;
	private float top = 0.0f;
	private float left = 0.0f;
	/**
	 * One of the words getScaleType recognises; decodeValue replaces any parsed value shorter than
	 * two characters with this default.
	 */
	private String alignment = "center";
	/**
	 * Set from the URL text after its first 15 characters, or null when the URL has 15 or fewer,
	 * and used to build both the archive path and the asset name.
	 */
	public String filename;
	/**
	 * Raw text last passed to the constructor or to setPropertyString.
	 */
	private String propertyString;
	
	public TCCImage(String sValue) {
		this.decodeValue(sValue);
		propertyString = sValue;
	}

	public URI url() {
		return url;
	}
	
	public String alignment() {
		return alignment;
	}
	
	public float top() {
		return top;
	}
	
	public float left() {
		return left;
	}
	
	public String propertyString() {
		return propertyString;
	}
	
	public void setPropertyString(String sVal) {
		propertyString = sVal;
		decodeValue(sVal);
	}
	
	/**
	 * Passing minWidth 0 skips the crop, the upscale and the subsampling branches, so this decodes
	 * the whole image at full size.
	 */
	public Bitmap getBitmap(Context c) {
		return getBitmap(c,0);
	}
	
	/**
	 * Example: outWidth 2000 and reqWidth 300 give halfWidth 1000; 1000 > 300 makes it 2, 500 >
	 * 300 makes it 4, and 250 stops the loop, so 4 is returned and the decoded width of 500 stays
	 * above 300. A width at or below reqWidth returns 1.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth) {
		int inSampleSize = 1;
		int width = options.outWidth;
	 
		if (width > reqWidth) {
	 
			final int halfWidth = width / 2;
	 
			// Calculate the largest inSampleSize value that is a power of 2 and keeps
			// the width larger than the requested width.
			while ((halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
	 
		return inSampleSize;
	}
	
	/**
	 * Returns null when neither source can be opened, because the exception is only logged;
	 * callers must handle a null stream.
	 */
	private InputStream getImageStream(Context c) {
		String fileLocation = c.getFilesDir().getPath() + "/docArchive/image__" + filename;
		InputStream inStream = null;

		try {
			// look in the document archive first, then fall back to the assets folder
			File f = new File(fileLocation);
			if(f.exists()) {
				inStream = new FileInputStream(f);
			} else {
				AssetManager am = c.getAssets();
				// Read from the /assets directory
				inStream = am.open("image__" + filename);
			}
		}
		catch (Exception e) {
			Log.d("cybero","Excetion on get Image Stream");
		}
		return inStream;
	}
	
	/**
	 * Converts dip to pixels using the display density and truncates the result, so for 1 dip it
	 * yields the whole-number density factor, for example 2 at density 2.0.
	 */
	private int _makePixel(int dip, Context _context){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, _context.getResources().getDisplayMetrics());
	}
	
	/**
	 * Returns the top-left width by height pixels when the image is at least that large in both
	 * dimensions, and otherwise the whole image unscaled. It returns null when filename is null or
	 * decoding fails.
	 */
	public Bitmap getBitmapRegion(Context c, int width, int height) {
		Bitmap x = null;
		if(filename == null)
			return x;
		InputStream inStream = null;
		try {
			inStream = getImageStream(c);
		}
		catch (Exception e) {
			Log.d("cybero","Excetion on get Image Stream");
			return null;
		}
		
		try {
			Options options = new Options();
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inJustDecodeBounds = true;
			x = BitmapFactory.decodeStream(inStream, null, options);
			int bmwidth  = options.outWidth;
			int bmheight = options.outHeight;
			// As in getBitmap, the real decode needs a fresh stream.
			inStream.close();
			inStream = getImageStream(c);
			
			options.inJustDecodeBounds = false;
	        if(bmwidth >= width &&
	        	bmheight >= height) {
		        // The Rect is anchored at 0,0, so the crop is the top-left corner rather than a
		        // centered area.
		        BitmapRegionDecoder  decoder = BitmapRegionDecoder.newInstance(inStream, true);
		        Rect rect = new Rect(0, 0, width, height);
		        x = decoder.decodeRegion(rect, options);		        
		        if(inStream != null) {
		    		inStream.close();
		    	}
	        } else {
	        	x = BitmapFactory.decodeStream(inStream, null, options);
				if(inStream != null) {
		    		inStream.close();
		    	}
	        }
		} catch (Exception e) {
			Log.d("cybero", "getBitmapRegion exception: file "+filename);
			e.printStackTrace();
		}
		if (x == null)
			Log.d("cybero", "TCCImage getBitmapRegion, image not found: "+filename);

        return x;
	}
	
	/**
	 * With minWidth > 0 and center alignment, this decodes a centered crop. Otherwise an image
	 * narrower than minWidth is decoded and scaled up to minWidth, and any other image is decoded
	 * subsampled against minWidth. Failures are logged and yield null.
	 */
	public Bitmap getBitmap(Context c, int minWidth) {
		Bitmap x = null;
		
		if (!hasValidImage())
			return x;
		
		// get initial file stream to look at the dimensions
		InputStream inStream = getImageStream(c);
		if (inStream == null) {
			return x;
		}
		
		try {
			Options options = new Options();
			options.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixels
			// are allocated.
			x = BitmapFactory.decodeStream(inStream, null, options);
			int width = options.outWidth;
			options.inJustDecodeBounds = false;
			options.inPurgeable = true;
			options.inInputShareable = true;
			
			// The bounds pass has consumed the stream, so it is closed and reopened before the
			// real decode.
			inStream.close();
			inStream = getImageStream(c);
			if(minWidth > 0 && alignment.equals("center")) {
	            try {
	                int height = options.outHeight;
	                
	                // adjust the minimum width for the views pixel density
	                int regionWidth = minWidth/_makePixel(1,c);
	                
	                int regionHeight = regionWidth * height / width;
	                int insetWidth = width - regionWidth;
	                int insetHeight = height - regionHeight;
	                int top=Math.max(0, insetHeight/2);
	                int left=Math.max(0, insetWidth/2);
	                // A region decode needs the image to be at least minWidth pixels wide and at
	                // least regionHeight tall; otherwise the full image is subsampled against
	                // minWidth.
	                if(width >= minWidth && height >= regionHeight){
		                BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(inStream, true);
		                x = decoder.decodeRegion(new Rect(left, top, left + regionWidth, top + regionHeight), options);        
	                } else {
	                	options.inSampleSize = calculateInSampleSize(options,minWidth);
	                	x = BitmapFactory.decodeStream(inStream, null, options);
	                }
	            } catch (Exception e) {
					Log.d("cybero", "getBitmapRegion exception: file "+filename);
					e.printStackTrace();
	            }
				if (x == null)
					Log.d("cybero", "TCCImage getBitmapRegion, image not found: "+filename);
				
				inStream.close();
	            // The center branch returns here, so the code below runs only for other alignments
	            // or when minWidth is 0.
	            return x;
			}
			
			// Upscale example: width 200, height 150 and minWidth 400 give destHeight 150*400/200
			// = 300; the intermediate bitmap is recycled once the scaled copy exists.
			if(inStream != null && width < minWidth) {
				options.inPurgeable = true;
				options.inInputShareable = true;

				Bitmap x1 = BitmapFactory.decodeStream(inStream, null, options);

				if(x1 != null) {
					int destWidth = minWidth;
					int destHeight = (int) ((float)x1.getHeight() * ((float)destWidth/(float)width));
		
					x = Bitmap.createScaledBitmap(x1, destWidth, destHeight, false);			
					x1.recycle();
				}	
			} else {			
				if(minWidth > 0){
					options.inSampleSize = calculateInSampleSize(options,minWidth);
				}
				x = BitmapFactory.decodeStream(inStream, null, options);
			}
			inStream.close();
		} catch (Exception e) {
			Log.d("cybero", "exception: file "+filename);
			e.printStackTrace();
		}

		if (x == null) {
			Log.e("TCCImage getBitmap","image not found: "+filename);
		}

		return x;
	}

	public ScaleType getScaleType() {
		// Matches alignment case-sensitively, and any unrecognised word maps to CENTER_INSIDE, the
		// same result as scaleToFit.
		return alignment.equals("center") ? ScaleType.CENTER : 
			alignment.equals("scaleToFill") ? ScaleType.CENTER_CROP : 
			alignment.equals("scaleToFit") ? ScaleType.CENTER_INSIDE :
			alignment.equals("tile") ? ScaleType.FIT_START :
			ScaleType.CENTER_INSIDE;
	}
	
	/**
	 * Example: inner 100x50, scale 2 and outer 300x200 give size 200x100 and origin (50,50). The
	 * origin is truncated to whole numbers and becomes negative when the scaled size exceeds the
	 * outer size.
	 */
	public CGRect scaledAndCenteredRectWith(CGSize innerSize, float scale, CGSize outerSize) {
		CGRect r = new CGRect(CGRect.Zero());
		r.size.width = innerSize.width * scale;
		r.size.height = innerSize.height * scale;
		r.origin.x = (int) ((outerSize.width - r.size.width) / 2.0);
		r.origin.y = (int) ((outerSize.height - r.size.height) / 2.0);
		return r;	
	}
	
	private void decodeValue(String sValue) {
		// Null or empty input returns at once without touching any field, including hasValidImage.
		if (sValue == null || sValue.length() == 0)
			return;
		
		// parse the image string which is of the format Image(url, alignment, top, left)
		Pattern regex = Pattern.compile("^Image\\((.*?),\\s*(.*?)\\s*,\\s*(-?\\d*)\\s*,\\s*(-?\\d*)\\s*\\)\\s*$", Pattern.CASE_INSENSITIVE);
		Matcher m = regex.matcher(sValue);
		while (m.find()) {
			if(m.groupCount() != 4) {
				Log.e("cybero", "Decoding of image property '%s' failed" + sValue);
				continue;
			}
			
			String url = m.group(1);
			try {
				this.url = new URI(url);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			
			// Example: Image(u, scaleToFit, 10, -5) sets alignment to scaleToFit, top to 10 and
			// left to -5, but the URL u is too short, so filename becomes null and hasValidImage
			// false.
			if(url.length() > 15) {
				filename = url.substring(15);
			}
			else {
				filename = null;
			}

			alignment = m.group(2);
			
			String sFloatValue = m.group(3);
			// An empty offset resets the value to 0 instead of keeping the previous one.
			if(sFloatValue != null && sFloatValue.length() > 0) {
				top = Float.valueOf(sFloatValue);
			}
			else {
				top = 0.0f;
			}
			
			sFloatValue = m.group(4);
			if(sFloatValue != null && sFloatValue.length() > 0) {
				left = Float.valueOf(sFloatValue);
			}
			else {
				left = 0.0f;
			}
			
			if(alignment.length() < 2) {
				alignment = "center";
			}
		}
		
		// This also runs when the string did not match, so the earlier filename and its validity
		// carry over unchanged.
		hasValidImage = checkValidImage();
	}
	
	public boolean hasValidImage() {
		return hasValidImage;
	}

	private boolean checkValidImage() {
		if(filename != null && filename.length() > 0) {
			return true;
		}
		else {
			return false;
		}
	}
}
