/*
 * Shows the resource named by the module's "URL" value in an embedded TCWebView, choosing how by
 * the value's ending. prepareWithFrame creates the web view once and lays it out in the module's
 * visible frame. It then wraps a .png or .jpg in a small zoomable HTML page, or copies a .pdf and
 * hands it to an external viewer, or loads any other address directly. Later size changes arrive
 * through applyLayout and setFrame. Touches are forwarded to the web view while parent views are
 * asked not to intercept them.
 */
package com.cybero.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.io.File;
import java.util.HashMap;

public class TCMWebViewURL extends TCCModule  {

	/**
	 * Created on the first prepareWithFrame and reused on later calls, so preparing the module
	 * again does not add a second child view.
	 */
	TCWebView webView = null;

	private int backgroundColor;

	/**
	 * Rewritten in place as each branch maps the resource schemes to file names; the delayed PDF
	 * runnable reads this field when it runs.
	 */
	private String sURL;

	public TCMWebViewURL(Context context) {
		super(context);
	}

	public TCMWebViewURL(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TCMWebViewURL(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
	
	/**
	 * Builds an ACTION_VIEW intent for the local file path with the PDF MIME type and lets the
	 * delegate launch it, passing currentPosition through.
	 */
	public void showPdf(String sURL, final TCCDocumentPosition currentPosition) {
	    Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(sURL)),
                "application/pdf");
        delegate.launchExternalActivity(intent, currentPosition);
	}
	
	@Override
	public TCCModule prepareWithFrame(final TCCModuleFrame moduleFrame, HashMap<String, Object> values, final TCCDocumentPosition currentPosition, HashMap<String, Object> properties) {
	    super.prepareWithFrame(moduleFrame, values, currentPosition, properties);

	    frame = moduleFrame.visibleFrame;
	    
        backgroundColor = Color.WHITE;
        
        sURL = getValueString("URL");
        boolean bShowInapp = false;
        
        if (this.webView == null) {
            webView = new TCWebView(_context);
            webView.setLayoutDelegate(delegate());
            webView.getSettings().setJavaScriptEnabled(true);
            this.addView(webView);
        } 
        webView.layout(frame.origin.x, frame.origin.y, (int) (frame.origin.x+frame.size.width), (int) (frame.origin.y+frame.size.height));
        webView.setBackgroundColor(this.backgroundColor);
        
        if (bShowInapp) {
            sURL = sURL.replace("coraresource://", "docArchive/image__");
            sURL = sURL.replace("apmatoresource://", "docArchive/image__");
            Intent internetActivity = new Intent(Intent.ACTION_VIEW, Uri.parse(sURL));
            internetActivity.setDataAndType(Uri.fromFile(new File(sURL)), "image/png");
            delegate.launchExternalActivity(internetActivity, currentPosition);
        } else if (sURL.toLowerCase().endsWith(".png") || sURL.toLowerCase().endsWith(".jpg")) {
            sURL = sURL.replace("coraresource://", "genfile__");
            sURL = sURL.replace("apmatoresource://", "genfile__");
            
            String sAbsURL = _context.getFilesDir().getPath() + "/docArchive/";
            File f = new File(sAbsURL + sURL);
            if (f.exists() == false) {
                sAbsURL = "";
            } 
            sURL = sAbsURL + sURL;
            
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setSupportZoom(true);
            webView.setScrolling(true);    
            int nWidth = TCCApplication.getInstance().getScreenRect().width();
            // The image is drawn at the full screen width in pixels inside a user-scalable
            // viewport, and the path is HTML-escaped so quotes in it stay inside the src
            // attribute.
            String sImage = "<html><head><meta name=\"viewport\" content=\"target-densitydpi=device-dpi,width=device-width, user-scalable=yes\"></head><body><img src=\"" + TextUtils.htmlEncode(sURL) + "\" width=\"" + nWidth + "px\"/></body></html>";
            
            // A non-empty prefix means the path is absolute, so the file root is the base;
            // otherwise the relative name is resolved inside the app assets.
            if (sAbsURL.length() > 0) {
                webView.loadDataWithBaseURL("file:///", sImage, "text/html", "utf-8", null);
            } else {
                webView.loadDataWithBaseURL("file:///android_asset/", sImage, "text/html", "utf-8", null);
            }
            
        } else if (sURL.toLowerCase().endsWith(".pdf")) {
            // The web view only shows the escaped file name as text, while the PDF itself goes to
            // an external viewer.
            String sPDF = sURL;
            sPDF = sPDF.replace("coraresource://", "");
            sPDF = sPDF.replace("apmatoresource://", "");
            webView.loadDataWithBaseURL("file:///android_asset/", TextUtils.htmlEncode(sPDF), "text/html", "utf-8", null);
            sURL = sURL.replace("coraresource://", "genfile__");
            sURL = sURL.replace("apmatoresource://", "genfile__");
            // The path returned for the copy replaces sURL, and that is the path the delayed
            // runnable passes to showPdf.
            sURL = AppUtils.copyFileToPublicFolder(sURL, _context);
           // open the copied PDF in an external viewer shortly after the placeholder is shown
           new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPdf(sURL, currentPosition);
                }
            }, 100);
        } else {
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setSupportZoom(true);
            webView.setScrolling(true);    
            if (sURL.startsWith("xhttp") || sURL.startsWith("xhttps")) {
                sURL = sURL.replace("xhttp", "http");
                webView.openInternal = true;
            } 
            webView.loadUrl(sURL);
        }
        
        return this;
	}

    @Override
    public void applyLayout(CGRect newFrame) {
        // The web view keeps the new horizontal offset but is placed at top 0, with the new width
        // and height.
        webView.layout(newFrame.origin.x, 0, (int)(newFrame.origin.x + newFrame.size.width), (int)newFrame.size.height);
    }

    @Override
    public void setFrame(CGRect newFrame) {
        // Stores a new CGRect built from the given one and sets the view's minimum width and
        // height to its size, truncated to ints.
        frame = new CGRect(newFrame);
        setMinimumWidth((int)newFrame.size.width);
        setMinimumHeight((int)newFrame.size.height);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Parents are asked not to intercept this gesture so scrolling and zooming stay in the web
        // view, and the web view's result becomes this view's result.
        requestDisallowInterceptTouchEvent(true);
        return webView.onTouchEvent(event);
    }
}
