/*
 * Pairs a module's visible rectangle with a maximum size; both are built from one CGRect through
 * setFromRect, so the maximum size starts equal to the visible size.
 */
package com.cybero.base;

import android.graphics.Rect;

public class TCCModuleFrame
{
	CGSize maxSize;
	CGRect visibleFrame;
	public CGSize maxSize() {
		return maxSize;
	}
	public void setmaxSize(CGSize amaxSize) {
		maxSize = amaxSize;
	}
	public CGRect visibleFrame() {
		return visibleFrame;
	}
	public void setvisibleFrame(CGRect avisibleFrame) {
		visibleFrame = avisibleFrame;
	}
	private TCCModuleFrame ()
	{
	}

	private String description ()
	{
	    String sRet = "TCCModuleFrame: ";
	    CGRect f = visibleFrame;

	    sRet += f.toString();
	    CGSize s = maxSize;
	    sRet += s.toString();
	    return sRet;
	}

	public static TCCModuleFrame moduleFrameWithRect(CGRect r)
	{
	    TCCModuleFrame mf = new TCCModuleFrame(r);

	    return mf;
	}

	/**
	 * Turns origin plus size into edges, truncating the float sums: x=10 with width 100.7 gives
	 * left 10 and right 110.
	 */
	public Rect asRect ()
	{
	    Rect r = new Rect();
	    r.left = visibleFrame.origin.x;
	    r.right = (int)(visibleFrame.origin.x+ visibleFrame.size.width);
	    r.top = visibleFrame.origin.y;
	    r.bottom = (int)(r.top + visibleFrame.size.height);

	    return r;
	}

	public void setFromRect (CGRect r)
	{
		visibleFrame = new CGRect( r );
		maxSize = new CGSize ( r.size );
	}

	/**
	 * The only public way to build a frame; the private no-argument constructor leaves both fields
	 * null.
	 */
	public TCCModuleFrame (CGRect r)
	{
		this.setFromRect(r);
	}

}
