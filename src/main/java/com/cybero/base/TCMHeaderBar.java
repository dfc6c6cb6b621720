/*
 * Builds a header bar with a centered title and, when a buttonCategoryID value is given, a
 * right-hand button that navigates to that category. negotiateFrame sets the frame height to 55
 * dp. prepareWithFrame reads the Height property, defaulting to 40 dp, builds the views, colours
 * and background image, and reports its height through moduleFrame and fixedHeight. applyLayout
 * then pins the button to the right edge and centres the title within the frame width.
 */
package com.cybero.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Module displays text centered to the provided frame.
 * 
 * @attribute Height Height of the header bar
 */
public class TCMHeaderBar extends TCCModule {
    private TextView mTextView;
    private Button mBackButton;
    private View mView;
    /**
     * mHeight holds pixels after prepareWithFrame; textSize is half the Height property taken
     * before pixel conversion.
     */
    private int mHeight;
    private float textSize;
    private int buttonCategoryID;

    public TCMHeaderBar(Context context) {
        super(context);
    }

    public TCMHeaderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TCMHeaderBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Return the frame the view needs to display it's contents.
     * 
     * @param moduleFrame
     * @param screenSize
     * @return TCCModuleFrame
     */
    public TCCModuleFrame negotiateFrame(TCCModuleFrame moduleFrame, Point screenSize) {
        // frame becomes the module frame's own visibleFrame object, so setting its height also
        // changes moduleFrame.
        frame = moduleFrame.visibleFrame;
        frame.size.height = _makePixel(55);
        return moduleFrame;
    }

    /**
     * Converts dp to pixels with the display density and truncates, for example 40 dp to 80 px at
     * density 2.
     */
    private int _makePixel(int dip) {
        // Convert the dps to pixels
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, _context.getResources().getDisplayMetrics());
    }

    public TCCModule prepareWithFrame(TCCModuleFrame moduleFrame, HashMap<String, Object> _values, TCCDocumentPosition docPos,
            HashMap<String, Object> _properties) {
        super.prepareWithFrame(moduleFrame, _values, docPos, _properties);
        mTextView = null;
        mBackButton = null;
        // Height must be present as a Long. A value of zero or below falls back to 40, which gives
        // textSize 20.
        mHeight = (int) ((long) properties.get("Height"));
        if (mHeight <= 0) mHeight = 40;
        textSize = mHeight / 2;
        mHeight = _makePixel(mHeight);
        // The button may use at most a quarter of the frame width.
        int oneFourth = (int) frame.size.width / 4;
        // Existing layout params are reused, or new ones are created, and the height is forced to
        // the bar height.
        ViewGroup.LayoutParams rl = getLayoutParams();
        if (rl == null) rl = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rl.height = mHeight;
        setLayoutParams(rl);
        setMeasuredDimension((int) frame.size.width, mHeight);

        if (getValueString("buttonCategoryID") != null) {
            // create button
            String buttonTitle;
            // Integer.parseInt throws on a non-numeric value. The title falls back from
            // buttonLabel to the target category's Title, then to ">".
            buttonCategoryID = Integer.parseInt(getValueString("buttonCategoryID"));
            buttonTitle = getValueString("buttonLabel");
            if (buttonTitle == null || buttonTitle.length() <= 0) {
                TCCDocument doc = TCCApplication.getInstance().theDoc();
                TCCCategory cat = doc.findCategoryByID(buttonCategoryID);
                buttonTitle = cat.Title;
                if (buttonTitle == null || buttonTitle.length() <= 0) buttonTitle = ">";
            }
            mBackButton = new Button(_context);
            mBackButton.setMaxWidth(oneFourth);
            // The button is 8 px shorter than the bar, and its text is three quarters of the title
            // size, for example 20 to 15.
            mBackButton.setHeight(mHeight - 8);
            mBackButton.setText(buttonTitle);
            mBackButton.setTextSize((int) (textSize * (float) 0.75));

            if (getValueString("TextColor") != null) mBackButton.setTextColor(TCCAppStyles.colorFromString(getValueString("TextColor")));
            else mBackButton.setTextColor(0xffffffff);
            mBackButton.setOnClickListener(new Button.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Navigates to the button's category at node 0 and notifies the delegate, if
                    // there is one.
                    TCCDocumentPosition nextPosition = new TCCDocumentPosition();
                    nextPosition.categoryID = buttonCategoryID;
                    nextPosition.nodeID = 0;
                    TCCDocument doc = TCCApplication.getInstance().theDoc();
                    doc.setContentPosition(nextPosition);
                    if (delegate != null) {
                        delegate.navigationDidFinish(null, nextPosition);
                    }
                }
            });
            addView(mBackButton, rl);
        }

        if (_properties.get("BackgroundColor") != null) {
            setBackgroundColor(TCCAppStyles.colorFromString((String) _properties.get("BackgroundColor")));
        }

        // The image is read as a 320 × 44 region. When it loads, its drawable replaces any
        // background colour set above; when it is missing, only an error is logged.
        TCCImage bgImage = new TCCImage((String) _properties.get("BackgroundImage"));
        Bitmap bm = bgImage.getBitmapRegion(_context, 320, 44);
        if (bm == null) {
            Log.e("TCMHeaderBar", "image not found: " + bgImage.filename);
        } else {
            Drawable dr = new BitmapDrawable(bm);
            setBackgroundDrawable(dr);
        }

        mTextView = new TextView(_context);

        CharSequence titleText;
        TCCDocument doc = TCCApplication.getInstance().theDoc();
        TCCCategory currentCat = doc.findCategoryByID(docPos.categoryID);
        // The current category's title is shown unless a userTitleText value overrides it.
        titleText = currentCat.Title;

        if (getValueString("userTitleText") != null)
            titleText = getValueString("userTitleText");

        if (getValueString("TextColor") != null) mTextView.setTextColor(TCCAppStyles.colorFromString(getValueString("TextColor")));
        else mTextView.setTextColor(0xffffffff);
        mTextView.setHeight(mHeight);
        mTextView.setGravity(Gravity.CENTER);
        // TextView.setTextSize with a bare float uses scaled pixels, so the title follows the
        // user's font scale.
        mTextView.setTextSize(textSize);

        mTextView.setText(titleText);

        addView(mTextView, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        if (rl == null) rl = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, mHeight);
        else rl.height = mHeight;
        setLayoutParams(rl);

        // Reporting the bar height here replaces the 55 dp set in negotiateFrame.
        moduleFrame.visibleFrame.size.height = mHeight;
        fixedHeight = mHeight;
        return this;
    }

    public void relayout() {
        // r is the frame object itself, so its height and origin are changed in place.
        CGRect r = frame;
        r.size.height = mHeight;
        r.origin.x = 0;
        r.origin.y = 0;
        frame = r;
    }

    /**
     * override to implement module specific layout.
     * 
     * @param OuterFrame
     *            CGRect
     */
    public void applyLayout(CGRect OuterFrame) {
        // Nothing is placed while the frame has no size. Example: width 480 and a button measured
        // at 100 put the button at 380–480, and a title measured at 200 sits at 140–340. A button
        // narrower than 5 px, as before measurement, is given a quarter of the width.
        int oneHalf = (int) frame.size.width / 2;
        if (frame.size.height > 0 && frame.size.width > 0) {
            int w;
            if (mBackButton != null) {
                w = mBackButton.getMeasuredWidth();
                if (w < 5) w = oneHalf / 2;
                mBackButton.layout((int) (frame.size.width - w), 0, (int) frame.size.width,
                        (int) frame.size.height);
            }
            if (mTextView != null) {
                w = mTextView.getMeasuredWidth();
                mTextView.layout(oneHalf - w / 2, 0, oneHalf + w / 2,
                        (int) frame.size.height);
            }
        }
    }

    /**
     * Changes the current frame.
     * 
     * @param frame
     *            CGRect
     */
    public void setFrame(CGRect frame) {
        // Replaces the frame that applyLayout and relayout read.
        this.frame = new CGRect(frame);
    }

    public void willExit() {
        super.willExit();
    }

}
