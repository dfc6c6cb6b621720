package com.cybero.base;

import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

import java.io.IOException;
import java.util.HashMap;

/**
 * The app-wide theme read from the "AppTheme" object of content.json, and the colour helpers that
 * read "rgb(r,g,b)" / "rgba(r,g,b,a)" texts.
 */
public class TCCAppStyles extends TCCJsonRepresentation {

	HashMap<String, Object> theme;

	public TCCAppStyles() {
		theme = new HashMap<String, Object>();
	}

	public TCCAppStyles(JsonReader reader) throws IOException {
		theme = JsonToMap(reader);
	}

	/**
	 * Applies the theme's TextFont and TextColor to the view, each only where the theme names it.
	 */
	public void styleTextView(TextView textView) {
		// instanceof is false for null, so a missing key or a value that isn't text leaves the
		// view's typeface and size as they were.
		if (theme.get("TextFont") instanceof String) {
			TCCFont font = new TCCFont((String) theme.get("TextFont"));
			textView.setTypeface(font.font());
			// Set in sp, so the text follows the user's font-size setting.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, font.spFontSize());
		}
		if (theme.get("TextColor") instanceof String) {
			textView.setTextColor(colorFromString((String) theme.get("TextColor")));
		}
	}

	/**
	 * "rgb(r,g,b)" or "rgba(r,g,b,a)" with a from 0 to 1; whatever can't be read, null and "null"
	 * included, is black.
	 */
	public static int colorFromString(String s) {
		if (s == null) return Color.BLACK;
		String t = s.trim();
		int open = t.indexOf('(');
		// "null" and any other text without a "(...)" part stop here.
		if (!t.endsWith(")") || open < 0) return Color.BLACK;
		String[] parts = t.substring(open + 1, t.length() - 1).split(",");
		try {
			int alpha = 255;
			if (t.startsWith("rgba") && parts.length == 4) {
				// An alpha of 0.5 gives round(127.5) = 128.
				alpha = Math.round(Float.parseFloat(parts[3].trim()) * 255);
			} else if (!t.startsWith("rgb") || parts.length != 3) {
				return Color.BLACK;
			}
			return Color.argb(alpha, Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()));
		} catch (NumberFormatException e) {
			return Color.BLACK;
		}
	}

	/**
	 * An opacity from 0 to 1; what can't be read is fully opaque.
	 */
	public static float opacityFromString(String s) {
		try {
			// A null s throws from trim() and is caught as well, so null also gives 1.
			return Float.parseFloat(s.trim());
		} catch (RuntimeException e) {
			return 1.0f;
		}
	}
}
