/*
 * Holds a rectangle as an integer origin point and a float size, and converts to and from an
 * Android Rect.
 */
package com.cybero.base;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * A rectangle given by its origin and its size, in pixels.
 */
public class CGRect {
	public Point origin;
	public CGSize size;

	public CGRect(float x, float y, float width, float height) {
		// The casts drop any fraction toward zero, so x 1.7 becomes 1, while width and height keep
		// theirs until asRect truncates the far edges.
		origin = new Point((int) x, (int) y);
		size = new CGSize(width, height);
	}

	public CGRect(CGRect r) {
		this(r.origin.x, r.origin.y, r.size.width, r.size.height);
	}

	public CGRect(Rect r) {
		this(r.left, r.top, r.width(), r.height());
	}

	public static CGRect Zero() {
		return new CGRect(0, 0, 0, 0);
	}

	public Rect asRect() {
		return new Rect(origin.x, origin.y, (int) (origin.x + size.width), (int) (origin.y + size.height));
	}
}
