package com.cybero.base;

/**
 * A width and a height, in pixels.
 */
public class CGSize {
	public float width;
	public float height;

	public CGSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Both fields are primitives, so the copy and s never share state.
	 */
	public CGSize(CGSize s) {
		this(s.width, s.height);
	}
}
