/*
 * Builds an HTML page from the module's HeadText, CSSText, JSText and PlainHTMLText values and
 * shows it in a TCWebView with JavaScript turned on. Resource URLs in that page are rewritten to
 * files under the app's docArchive folder. onMeasure takes the height from the rendered content
 * and asks the delegate's scroll view to lay out again whenever that height changes.
 */
package com.cybero.base;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;

import java.util.HashMap;

public class TCMJavaScript extends TCCModule {
	TCWebView webView; 
	private int backgroundColor = 0;

	public TCMJavaScript(Context context) {
		super(context);
		this.webView = null;

	}

	public TCMJavaScript(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TCMJavaScript(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public TCCModule prepareWithFrame(TCCModuleFrame moduleFrame, HashMap<String, Object> _values, TCCDocumentPosition docPos, HashMap<String, Object> _properties) {
		super.prepareWithFrame(moduleFrame, _values, docPos, _properties);
		String urlString;
		String cssText;

		this.frame = moduleFrame.visibleFrame;
		
		urlString = getValueString("URL");
		cssText = getValueString("CSSText");
		backgroundColor = backgroundColorFromProperties(_properties);
		
		// JSText is wrapped in window.onload, so it runs only after the page has loaded.
		String sHTML = "<html><head><title>Cybero JavaScript</title>\n" + getValueString("HeadText") + " <style type='text/css'>\n" + getValueString("CSSText") + "</style>\n <script type='text/javascript'>"
		+ " window.onload=function(){ " + getValueString("JSText") + "} \n </script>\n" + "</head><body>" + getValueString("PlainHTMLText") + "</body></html>";

		String s = _context.getFilesDir().getPath() + "/docArchive/";

		// Set dynamically local paths
		sHTML = sHTML.replace("coraresource://", s + "genfile__");
		// Both resource schemes are rewritten to the same docArchive path so either form in
		// authored content resolves identically.
		sHTML = sHTML.replace("apmatoresource://", s + "genfile__");

		CGRect labelRect = CGRect.Zero();

		labelRect.size = new CGSize(frame.size);

		// The web view is created only once, and later calls reuse it and load the page again.
		if (this.webView == null) {
			labelRect.size.height -= 10;
			this.webView = new TCWebView(_context);
			
			webView.setLayoutDelegate(delegate());
			webView.delegate = this;
			webView.getSettings().setJavaScriptEnabled(true);
			
			addView(this.webView);
		}
		
		this.webView.setViewHeight((int) frame.size.height);
		this.webView.layout(frame.origin.x, frame.origin.y, (int)(frame.origin.x + frame.size.width), (int)(frame.origin.y + frame.size.height));
		this.webView.setBackgroundColor(backgroundColor);
		// Other relative references in the HTML resolve against the app's asset folder.
		this.webView.loadDataWithBaseURL("file:///android_asset/", sHTML, "text/html", "utf-8", null);
		
		return this;
	}

	@Override
	public void applyLayout(CGRect frame) {
		ViewGroup.LayoutParams lp2 = this.webView.getLayoutParams();
		this.webView.layout(0, 0, lp2.width, lp2.height);

		return;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.d("TCMJavaScript", "onMeasure(): called");

		// The content height is in CSS pixels; 500 at a scale of 1.5 gives 750.
		int h = (int) ( this.webView.getContentHeight() * this.webView.getScale());
		boolean newHeight = false;

		ViewGroup.LayoutParams lp = this.webView.getLayoutParams();

		lp.width = (int) frame.size.width;

		if (lp.height != h) {
			// Heights of 5 or less are ignored, which leaves the old height in place while the
			// page is still empty.
			if (h > 5 ) {
				lp.height = h;
				newHeight = true;
			}
		}

		// The rendered content height is reported only when renderFullHeight is set; otherwise the
		// frame height is.
		if (!renderFullHeight) {
			this.setMeasuredDimension((int) frame.size.width, (int) frame.size.height);
		} else {
			this.setMeasuredDimension((int) frame.size.width, h);
		}

		if (newHeight) {
			// Only a real height change triggers relayout of the enclosing scroll view.
			this.delegate.scrollView.requestLayout();
		}

		return;
	}


	@Override public void setFrame(CGRect frame) {
		this.frame = new CGRect(frame); 
		this.setMinimumWidth((int)frame.size.width);
		this.setMinimumHeight((int)frame.size.height);
	}	
	
	
	@Override public void willExit() {
		super.willExit();
	}
}
