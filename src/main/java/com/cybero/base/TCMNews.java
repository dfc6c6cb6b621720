/*
 * Displays a node's HTML PageBody as styled text in a single TextView. The background is white
 * unless a BackgroundColor property is given. prepareWithFrame creates the text view once and
 * updates its content on later calls. applyLayout then sizes the text view exactly to the rect it
 * is given. Each prepare also requests a GCM registration id and ignores the result.
 */
package com.cybero.base;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

public class TCMNews extends TCCModule {

    private TextView textView;

    /**
     * ARGB color applied to the text view, opaque white by default.
     */
    private int backgroundColor;

    public TCMNews(Context context) {
        super(context);
        textView = null;
    }

    public TCMNews(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TCMNews(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public TCCModule prepareWithFrame(TCCModuleFrame moduleFrame, HashMap<String, Object> moduleValues, TCCDocumentPosition docPos, HashMap<String, Object> moduleProperties) {
        super.prepareWithFrame(moduleFrame, moduleValues, docPos, moduleProperties);

        // Set our frame from the moduleFrame
        frame = moduleFrame.visibleFrame;

        backgroundColor = 0xFFFFFFFF;
        if (moduleProperties.containsKey("BackgroundColor")) {
            backgroundColor = backgroundColorFromProperties(moduleProperties);
        }

        HashMap<String, Object> nodeDict = moduleValues;
        // PageBody is expected to be an HTML String, which Html.fromHtml turns into styled text.
        String sHTML = (String)nodeDict.get("PageBody");
        CGRect.Zero();

        // The view is created and added only once, so repeated prepares reuse it instead of
        // stacking views.
        if (textView == null) {
            textView = new TextView(_context);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            this.addView(textView);
        }

        textView.setBackgroundColor(backgroundColor);
        textView.setText(Html.fromHtml(sHTML));
        fixedHeight = (int)frame.size.height;

        // Asks for a push registration id, and the empty callback discards whatever it returns.
        TCCGcmClient gcmClient = new TCCGcmClient(_context);
        gcmClient.getRegistrationId(new TCCGcmClient.RegistrationListener() {
            @Override
            public void onRegistrationComplete(String registrationId) {
            }
        });

        return this;
    }

    /**
     * Places the text view in the module's frame.
     */
    @Override
    public void applyLayout(CGRect _frame) {
        if (textView != null) {
            // Measures with EXACTLY specs before layout so the text wraps to the frame width and
            // fills its height.
            textView.measure(MeasureSpec.makeMeasureSpec((int) _frame.size.width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) _frame.size.height, MeasureSpec.EXACTLY));
            textView.layout(0, 0, (int) _frame.size.width, (int) _frame.size.height);
        }
    }
}
