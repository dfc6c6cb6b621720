/*
 * A navigation bar module with a back button at the left, a centered title and an optional right
 * button. The back button shows the title of the category at the top of the navigation history,
 * and the center shows the current category's title. negotiateFrame claims a 64dp-high frame.
 * prepareWithFrame reads the Height property, builds the children and fixes the module's pixel
 * height. applyLayout then places the back button and centers the title without letting it overlap
 * the button.
 */
package com.cybero.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;

public class TCMNavBar extends TCCModule {

    private TextView mTextView;
    private View mView;
    private Button mBackButton;
    private Button mRightButton;
    private int mHeight;
    private float textSize;

    public TCMNavBar(Context context) {
        super(context);
    }

    public TCMNavBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TCMNavBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public TCCModuleFrame negotiateFrame(TCCModuleFrame moduleFrameForOffer, Point scrollSizeRequirement) {
        frame = moduleFrameForOffer.visibleFrame;
        // Claims a 64dp height converted to pixels, whatever height was offered.
        frame.size.height = _makePixel(64);
        return moduleFrameForOffer;
    }

    /**
     * Converts density-independent pixels to device pixels with the display metrics, for example
     * 40dp becomes 60px at density 1.5.
     */
    private int _makePixel(int dip) {
		/* Density constant translated:
		 * ldpi:  density = 0.75, densityDpi = 120
		 * mdpi:  density = 1.0, densityDpi = 160
		 * hdpi:  density = 1.5, densityDpi = 240
		 * xhdpi: density = 2.0, densityDpi = 320
		 */
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, _context.getResources().getDisplayMetrics());
    }

    @Override
    public TCCModule prepareWithFrame(TCCModuleFrame moduleFrame, HashMap<String, Object> moduleValues, TCCDocumentPosition docPos, HashMap<String, Object> moduleProperties) {
        super.prepareWithFrame(moduleFrame, moduleValues, docPos, moduleProperties);

        // Height must be present and stored as a Long. A missing value fails on unboxing, and any
        // other type fails on the cast.
        mHeight = (int)(long)(Long) properties.get("Height");
        if (mHeight <= 0)
            mHeight = 40;
        
        int origHeight = mHeight;
        // Text size comes from the dp height before conversion: the default 40 gives a title size
        // of 16 and a back button size of 12, since 16 × 0.75 is truncated to int.
        textSize = mHeight * 0.4f;
        mHeight = _makePixel(mHeight);

        int i = (int) frame.size.width / 4;

        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null)
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.height = mHeight;
        setLayoutParams(params);

        setMeasuredDimension((int)frame.size.width, mHeight);

        mTextView = new TextView(_context);
        mBackButton = new Button(_context);
        // The back button is 8dp shorter than the bar.
        mBackButton.setHeight(mHeight - _makePixel(8));
        mBackButton.setText(" ");
        final TCMNavBar bar = this;
        mBackButton.setTextSize((int)(textSize * 0.75));

        if (getValueString("TextColor") != null) {
            mBackButton.setTextColor(TCCAppStyles.colorFromString(getValueString("TextColor")));
        }
        else
            mBackButton.setTextColor(0xFFFFFFFF);

        Drawable d = getResources().getDrawable(R.drawable.ic_action_previous_item);
        mBackButton.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delegate is read when the button is clicked, not when the listener is built.
                delegate.navigationBack(bar);
            }
        });

        addView(mBackButton, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TCCImage bgImage = new TCCImage((String)moduleProperties.get("BackgroundImage"));
        // The background image region is requested at 320 by the unconverted height. When it
        // yields no bitmap, BackgroundColor is used if set, and otherwise the background is left
        // as is.
        Bitmap bm = bgImage.getBitmapRegion(_context, 320, origHeight);
        if (bm == null) {
            if (moduleProperties.get("BackgroundColor") != null) {
                setBackgroundColor(TCCAppStyles.colorFromString((String) moduleProperties.get("BackgroundColor")));
            }
        }
        else {
            BitmapDrawable d2 = new BitmapDrawable(bm);
            setBackgroundDrawable(d2);
        }

        // The right button shares params and so takes the bar's pixel height.
        if (moduleProperties.get("TopLevelButtonText") != null) {
            mRightButton = new Button(_context);
            mRightButton.setText((String)moduleProperties.get("TopLevelButtonText"));
            addView(mRightButton, params);
        }
        else
            mRightButton = null;

        // topCat starts as the current category and is replaced by the history top when one is
        // available. Any exception in that lookup is printed and ignored, leaving the current
        // category in place. currentCat must exist, since its Title is read below.
        TCCCategory currentCat = TCCApplication.getInstance().theDoc().findCategoryByID(docPos.categoryID);
        TCCCategory topCat = currentCat;
        try {
            if (TCCApplication.getInstance().theModules() != null) {
                TCCDocumentPosition historyTop = TCCApplication.getInstance().theModules().historyTop();
                topCat = TCCApplication.getInstance().theDoc().findCategoryByID(historyTop.categoryID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String backButtonText = topCat != null ? topCat.Title() : "";
        String centerTitleText = currentCat.Title();

        // Shortening happens only when both titles together exceed 30 characters. For a
        // 15-character back title and a 20-character center title (35), the back title becomes 9
        // characters plus an ellipsis and the center title stays, being 22 or fewer.
        if (backButtonText.length() + centerTitleText.length() > 30) {
            if (backButtonText.length() > 10)
                backButtonText = backButtonText.substring(0, 9) + "\u2026";

            if (centerTitleText.length() > 22)
                centerTitleText = centerTitleText.substring(0, 21) + "\u2026";
        }

        // With no usable title, the back button keeps its single-space text.
        if (topCat != null && backButtonText.length() > 0)
            mBackButton.setText(backButtonText);

        if (getValueString("TextColor") != null)
            mTextView.setTextColor(TCCAppStyles.colorFromString(getValueString("TextColor")));
        else
            mTextView.setTextColor(0xFFFFFFFF);

        mTextView.setHeight(mHeight);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTextSize(textSize);
        mTextView.setText(centerTitleText);

        addView(mTextView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (params == null)
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight);
        else
            params.height = mHeight;
        setLayoutParams(params);

        // Writes the pixel height back into the caller's frame so the container reserves exactly
        // the bar's height.
        moduleFrame.visibleFrame.size.height = mHeight;
        fixedHeight = mHeight;

        return this;
    }

    /**
     * Edits the shared frame object in place, pinning it to the origin at the bar's pixel height.
     */
    @Override
    public void relayout() {
        CGRect r = this.frame;
        r.size.height = mHeight;
        r.origin.x = 0;
        r.origin.y = 0;
        this.frame = r;
    }

    /**
     * Uses the module's own frame and ignores the passed rect. For width 480, half is 240; an
     * unmeasured back button (under 5px) gets 120, and a 200px title starts at 140, or at the
     * button's right edge if that is further right.
     */
    @Override
    public void applyLayout(CGRect OuterFrame) {
        int oneHalf = (int) frame.size.width / 2;
        int TextViewWidth, TextViewX;
        int btnWidth = 0;

        if (frame.size.height > 0 && frame.size.width > 0) {
            if (mBackButton != null) {
                btnWidth = mBackButton.getMeasuredWidth();
                if (btnWidth < 5)
                    btnWidth = oneHalf / 2;
                mBackButton.layout(0, 0, btnWidth, (int) frame.size.height);
            }

            if (mTextView != null) {
                TextViewWidth = mTextView.getMeasuredWidth();
                TextViewX = oneHalf - TextViewWidth / 2;
                if (TextViewX < btnWidth)
                    TextViewX = btnWidth;
                mTextView.layout(TextViewX, 0, TextViewX + TextViewWidth, (int) frame.size.height);

            }
        }
    }

    /**
     * Stores a copy so that the in-place edits of relayout don't change the caller's rect.
     */
    @Override
    public void setFrame(CGRect frame) {
        this.frame = new CGRect(frame);
    }
}
