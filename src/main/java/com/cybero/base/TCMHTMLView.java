/*
 * Shows HTML text from the module values in a TCWebView. prepareWithFrame wraps bare text into a
 * full document, injects CSSText as a style element in the head and rewrites both resource URL
 * schemes to files under the app's docArchive folder. It then loads the result against the
 * android_asset base URL. onMeasure sizes the web view from its rendered content height and asks
 * the delegate's scroll view to lay out again when that height changes; applyLayout then places
 * the web view at those stored sizes.
 */
package com.cybero.base;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;

import java.util.HashMap;

public class TCMHTMLView extends TCCModule {
    private int backgroundColor;
    /**
     * Created on the first prepareWithFrame; later calls reuse it and only reposition and reload.
     */
    TCWebView webView;

    public TCMHTMLView(Context context) {
        super(context);
        webView = null;
    }

    public TCMHTMLView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TCMHTMLView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public TCCModule prepareWithFrame(TCCModuleFrame moduleFrame, HashMap<String, Object> _values, TCCDocumentPosition docPos,
            HashMap<String, Object> _properties) {
        super.prepareWithFrame(moduleFrame, _values, docPos, _properties);
        frame = moduleFrame.visibleFrame;

        String url = getValueString("URL");
        String cssText = getValueString("CSSText");
        String sHTML;

        backgroundColor = backgroundColorFromProperties(_properties);

        sHTML = getValueString("PlainHTMLText");
        // Example: "<p>Hi</p>" becomes "<html><head></head><body><p>Hi</p></body></html>". Text
        // that has "<html" but no "<head>" gets an empty head inserted after an exact "<html>"
        // tag.
        if (sHTML != null && sHTML.length() > 0) {
            if (sHTML.indexOf("<html") == -1) {
                sHTML = "<html><head></head><body>" + sHTML + "</body></html>";
            } else if (sHTML.indexOf("<head>") == -1) {
                sHTML = sHTML.replace("<html>", "<html><head></head>");
            }

            if (cssText != null && cssText.length() > 0) {
                // String.replace changes every "<head>" occurrence, so each head receives the
                // style block.
                sHTML = sHTML.replace("<head>", "<head><style type='text/css'> " + cssText + " </style>");
            }

            String s = _context.getFilesDir().getPath() + "/docArchive/";
            // Both resource URL schemes are rewritten to the same docArchive path, where the
            // document's files are; other relative paths resolve against the android_asset base URL.
            sHTML = sHTML.replace("coraresource://", s + "genfile__");
            sHTML = sHTML.replace("apmatoresource://", s + "genfile__");
        }

        CGRect labelRect = CGRect.Zero();
        labelRect.size = new CGSize(frame.size);

        if (webView == null) {
            labelRect.size.height -= 10;
            webView = new TCWebView(_context);
            webView.setLayoutDelegate(delegate());
            webView.delegate = this;
            // JavaScript is enabled for the loaded page.
            webView.getSettings().setJavaScriptEnabled(true);
            addView(webView);
        }

        webView.layout(frame.origin.x, frame.origin.y, (int) (frame.origin.x + frame.size.width), (int) (frame.origin.y + frame.size.height));
        webView.setBackgroundColor(backgroundColor);
        // When PlainHTMLText is null or empty, that value is passed to the loader unchanged.
        webView.loadDataWithBaseURL("file:///android_asset/", sHTML, "text/html", "utf-8", null);

        return this;
    }

    public void applyLayout(CGRect frame) {
        ViewGroup.LayoutParams lp = webView.getLayoutParams();
        // Uses the width and height that onMeasure stored in the layout params; the frame argument
        // is not read.
        webView.layout(0, 0, lp.width, lp.height);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.d("TCMHTMLView", "onMeasure(): called");
        // Content height times the view's scale gives the rendered content height in pixels.
        int h = (int) (webView.getContentHeight() * webView.getScale());
        boolean newHeight = false;

        ViewGroup.LayoutParams lp = webView.getLayoutParams();
        lp.width = (int) frame.size.width;
        if (lp.height != h) newHeight = true;
        lp.height = h;
        // renderFullHeight decides whether the module reports the full content height or only its
        // frame height.
        if (!renderFullHeight) setMeasuredDimension((int) frame.size.width, (int) frame.size.height);
        else setMeasuredDimension((int) frame.size.width, h);

        if (newHeight) {
            // Only a change in content height triggers a new layout of the delegate's scroll view,
            // so a repeated measure with the same height does not schedule another pass.
            delegate.scrollView.requestLayout();
        }
    }

    public void setFrame(CGRect _frame) {
        frame = new CGRect(_frame);
        // The minimum size keeps the module from measuring smaller than the frame.
        this.setMinimumWidth((int) _frame.size.width);
        this.setMinimumHeight((int) _frame.size.height);
    }

    @Override
    public void willExit() {
        super.willExit();
    }

}
