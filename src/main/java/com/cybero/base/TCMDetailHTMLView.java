/*
 * Shows the PageBody HTML in one TCWebView, creating the view on the first preparation and reusing
 * it on later calls. onMeasure sizes the web view to its scaled content height. When that height
 * changes, it asks the delegate's scroll view to lay out again, so the surrounding scroll view
 * follows the page as it grows. applyLayout places the web view once a positive height is known.
 */
package com.cybero.base;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;

import java.util.HashMap;

public class TCMDetailHTMLView extends TCCModule
{
	TCWebView webView;
	private String sHTML;
	private int backgroundColor;
	
	public TCMDetailHTMLView(Context context)
	{
		super(context);
		webView = null;
	}
	
	@Override
	public TCCModule prepareWithFrame(TCCModuleFrame moduleFrame, HashMap<String, Object> _values,
			TCCDocumentPosition docPos, HashMap<String, Object> _properties)
	{
		super.prepareWithFrame(moduleFrame, _values, docPos, _properties);
		
    	this.frame = moduleFrame.visibleFrame;

		sHTML = (String)values.get("PageBody");
		if (webView == null)
		{
			webView = new TCWebView(_context);
			this.addView(webView);
		}
		webView.setLayoutDelegate(delegate());
		webView.delegate = this;
		webView.clearView();
		// A color of 0 is fully transparent, so whatever lies behind the module shows through the
		// page.
		webView.setBackgroundColor(0);
		sHTML = TCWebView.addDefaultCSS(sHTML);
		// Loaded with a base URL so that "#" and "%" in the page stay plain text.
		webView.loadDataWithBaseURL(null, sHTML, "text/html", "UTF-8", null);
		
		fixedHeight = (int)frame.size.height;
		
		return this;
	}
	
	@Override
	public void setFrame(CGRect frame)
	{
		super.setFrame(frame);
	}

	@Override
	public void applyLayout(CGRect frame)
	{
		ViewGroup.LayoutParams lp2 = webView.getLayoutParams();
		if (lp2.height > 0)
			webView.layout(0,0, lp2.width, lp2.height);
	}
	
	@Override
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
	{
		Log.d("TCMDetailHTMLView", "onMeasure(): called");
		int h = 0;
		h = (int)(webView.getContentHeight() * webView.getScale()); 

		boolean newHeight = false;
		ViewGroup.LayoutParams lp = webView.getLayoutParams();
		lp.width = (int)frame.size.width;
 		// A zero content height is ignored and the previous height is kept, so a layout request
 		// only follows a real change.
 		if ((lp.height != h) && (h != 0))
		{
			newHeight = true;
			lp.height = h;
		}

		if (! renderFullHeight)
			setMeasuredDimension((int)frame.size.width, (int)frame.size.height);
		else 
			setMeasuredDimension((int)frame.size.width, lp.height);
		if (newHeight)
		{
			// let parent set size
			delegate.scrollView.requestLayout();
		}
	}

	public TCMDetailHTMLView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	
    public TCMDetailHTMLView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
	@Override
	public void willExit()
	{
		super.willExit();
	}
}
