/*
 * Shows a social page timeline inside an embedded web view. prepareWithFrame creates the web view
 * once, sizes it to the module's visible frame, and loads a hosted page whose query string
 * createFbURL builds from the module's values, properties and frame size. The frame must be
 * assigned before the URL is built, because the width and height parameters come from it. Back key
 * presses walk the web view's history, and touch events go to the web view after parents are told
 * not to intercept them. showPdf hands local PDF files to an external viewer through the delegate.
 */
package com.cybero.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import java.io.File;
import java.util.HashMap;

public class TCMFacebookTimeline extends TCCModule {
    TCWebView webView;
    private int backgroundColor;

    public TCMFacebookTimeline(Context context) {
        super(context);
        webView = null;
    }

    public TCMFacebookTimeline(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TCMFacebookTimeline(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Wraps the local file path in a file URI typed as PDF and lets the delegate start whatever
     * activity handles ACTION_VIEW for it, passing along the document position.
     */
    public void showPdf(String sURL, TCCDocumentPosition documentPosition) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(sURL)), "application/pdf");

        delegate.launchExternalActivity(intent, documentPosition);
    }

    public TCCModule prepareWithFrame(TCCModuleFrame moduleFrame, HashMap<String, Object> _values, TCCDocumentPosition docPos, HashMap<String, Object> _properties) {
        super.prepareWithFrame(moduleFrame, _values, docPos, _properties);
        frame = moduleFrame.visibleFrame;

        backgroundColor = Color.WHITE;  // force the WebView to be white

        // The web view is built only on the first call; later calls reuse it and just lay it out,
        // recolour it and reload it.
        if (webView == null) {
            webView = new TCWebView(_context);
            webView.setLayoutDelegate(delegate());
            webView.getSettings().setJavaScriptEnabled(true);

            addView(webView);
        }

        webView.layout(frame.origin.x, frame.origin.y,
                (int) (frame.origin.x + frame.size.width),
                (int) (frame.origin.y + frame.size.height));
        webView.setBackgroundColor(backgroundColor);

        String sFbURL = createFbURL();

        // Set Zoom capabilities for web-browser
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.setScrolling(true);
        webView.openInternal = true;
        webView.stayInternal = true;
        webView.loadUrl(sFbURL);

        // Installed again on each prepare call, replacing the previous listener; only the key-down
        // half of a Back press is handled here.
        webView.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Check if the key event was the Back button
                // and if there's history
                if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                    WebView webView = (WebView) v;
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (webView.canGoBack()) {
                                webView.goBack();
                                return true;
                            }
                            break;

                    }
                }
                // If it wasn't the Back key or there's no web page history, bubble up to the default
                // system behavior (probably exit the activity)
                return false;
            }
        });

        return this;
    }

    public String createFbURL() {
        // The page name is the last slash-separated segment of the facebookURL value; for
        // "pages/news/" split drops the trailing empty string, giving ["pages","news"] and so
        // "news".
        String[] pathComponents = getValueString("facebookURL").split("/");
        final String sFbPagename = pathComponents[pathComponents.length - 1];
        final String sShowBanner = getPropertyBool("showBanner") ? "1" : "0";
        final String sSmallBanner = getPropertyBool("smallBanner") ? "1" : "0";
        // Each flag becomes "1" or "0", and the frame width and height are truncated to whole
        // numbers, so a frame 320.7 wide sends datawidth=320.
        String sURL = "https://ssl.presenter-host.example/Presenter/fbTimeLine.html?" +
                "pagename=" + Uri.encode(sFbPagename) +
                "&showbanner=" + sShowBanner +
                "&smallbanner=" + sSmallBanner +
                "&showfriends=" + (getPropertyBool("showFriends") ? "1" : "0") +
                "&datawidth=" + (int) frame.size.width +
                "&dataheight=" + (int) frame.size.height;
        return sURL;
    }

    public void applyLayout(CGRect frame) {
        webView.layout(frame.origin.x, 0, (int) (frame.origin.x + frame.size.width), (int) frame.size.height);
    }

    public void setFrame(CGRect _frame) {
        frame = new CGRect(_frame);
        setMinimumWidth((int) _frame.size.width);
        setMinimumHeight((int) _frame.size.height);
    }

    /**
     * Stops ancestors from taking over the gesture and lets the web view alone decide whether the
     * event is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        requestDisallowInterceptTouchEvent(true);
        return webView.onTouchEvent(event);
    }
}
