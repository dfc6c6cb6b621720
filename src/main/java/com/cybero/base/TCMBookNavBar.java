/*
 * Builds a fixed-height navigation bar with two buttons that both ask the delegate to go back,
 * plus a third button that jumps to a category when a homeCategoryID value is present.
 * prepareWithFrame reads the bar height from the Height property (40 when not positive), creates
 * the buttons and applies a background color or image. It then writes the pixel height back into
 * the module frame and fixedHeight. applyLayout places the back buttons side by side from the left
 * edge and the home button flush right, using each button's measured width.
 */
package com.cybero.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.HashMap;

public class TCMBookNavBar extends TCCModule
{
	private Button mBackButton;
	private Button mNextButton;
	private Button mHomeButton;
	private int mHeight;
	private int buttonCategoryID;
	private float textSize;

	public TCMBookNavBar(Context context)
	{
		super(context);
	}
	
    public TCMBookNavBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	
    public TCMBookNavBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
	@Override
	public TCCModule prepareWithFrame(TCCModuleFrame moduleFrame, HashMap<String, Object> _values,
			TCCDocumentPosition docPos, HashMap<String, Object> _properties)
	{
		super.prepareWithFrame(moduleFrame, _values, docPos, _properties);
		// Height must be a Long property in design units; half of it becomes the text size before
		// makePixel converts it, e.g. Height 40 gives text size 20 and button text size 15.
		mHeight =((Long)properties.get("Height")).intValue();
		if (mHeight <= 0)
			mHeight = 40;
		textSize = mHeight / 2;
		mHeight = makePixel(mHeight);
		// A quarter of the frame width caps the home button's width.
		int oneFourth = (int)frame.size.width / 4;
		ViewGroup.LayoutParams params = getLayoutParams();
		// Existing layout params are reused when present, so only their height changes.
		if (params == null)
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.height = mHeight;
		setLayoutParams(params);
		setMeasuredDimension((int)frame.size.width, mHeight);
		
		// ----	Navigation Back Button ----
		mBackButton = new Button(_context);
		// Buttons are 8 units shorter than the bar, converted by makePixel like the height.
		mBackButton.setHeight(mHeight - makePixel(8));
		mBackButton.setText(" < ");
		mBackButton.setTextSize( (int)(textSize * 0.75) );
		
		// Without a TextColor value the text color is -1, which as an ARGB int is opaque white.
		if (getValueString("TextColor") != null)
		{
			int color = TCCAppStyles.colorFromString(this.getValueString("TextColor"));
			mBackButton.setTextColor(color);
		} else
			mBackButton.setTextColor(-1);

		// Captured so the click handlers can pass the bar itself to navigationBack.
		final TCMBookNavBar bar = this;
		mBackButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				delegate.navigationBack(bar);
			}
		}
		);
		ViewGroup.LayoutParams mbparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addView(mBackButton, mbparams);


		// ---- Next Button ----
		mNextButton = new Button(_context);
		mNextButton.setHeight(mHeight - makePixel(8));
		mNextButton.setText("< back");
		mNextButton.setTextSize( (int)(textSize * 0.75) );
		
		if (getValueString("TextColor") != null)
		{
			int color = TCCAppStyles.colorFromString(this.getValueString("TextColor"));
			mNextButton.setTextColor(color);
		} else
			mNextButton.setTextColor(-1);

		mNextButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				delegate.navigationBack(bar);
			}
		}
		);
		ViewGroup.LayoutParams mnparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addView(mNextButton, mnparams);


		// ---- Home Button ----
		if (getValueString("homeCategoryID") != null)
		{
			// homeCategoryID must parse as an int, or parseInt throws NumberFormatException.
			buttonCategoryID = Integer.parseInt(getValueString("homeCategoryID"));
			String buttonTitle  = getValueString("homeButtonLabel");
			if (buttonTitle == null)
				buttonTitle = "";
			// An empty label falls back to the title of the current category from docPos, and to
			// ">" if that is empty too.
			if (buttonTitle.length() <= 0)
			{
				TCCCategory cat = TCCApplication.getInstance().theDoc().findCategoryByID(docPos.categoryID);
				buttonTitle = cat.Title;
				if (buttonTitle == null || buttonTitle.length() <= 0)
					buttonTitle = ">";
			}
			mHomeButton = new Button(_context);
			
			mHomeButton.setMaxWidth(oneFourth);
			
			mHomeButton.setHeight(mHeight - 8 );
	
			mHomeButton.setText( buttonTitle );
			mHomeButton.setTextSize( (int)(textSize * 0.75) );
			
			if (getValueString("TextColor") != null)
			{
				int color = TCCAppStyles.colorFromString(this.getValueString("TextColor"));
				mHomeButton.setTextColor(color);
			} else
				mHomeButton.setTextColor(-1);
	
			mHomeButton.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					// go to view with CategoryID
					TCCDocumentPosition nextPosition = new TCCDocumentPosition();
					nextPosition.categoryID = buttonCategoryID;
					nextPosition.nodeID = 0;
					TCCApplication.getInstance().theDoc().setContentPosition(nextPosition);
					if (delegate != null)
						delegate.navigationDidFinish(null, nextPosition);
				}
			}
			);
			// Added with the bar's own params, so its height matches the bar.
			addView(mHomeButton, params);
		}
		

		if (_properties.get("BackgroundColor") != null)
			setBackgroundColor(
				TCCAppStyles.colorFromString((String)_properties.get("BackgroundColor")));


		// The background image is fetched as a 320 by 44 region; if found, it replaces the
		// background color set above.
		TCCImage bgImage = new TCCImage( (String)_properties.get("BackgroundImage") );
		Bitmap bm = bgImage.getBitmapRegion(_context, 
				320,
				44);
		if (bm == null)
		{
			Log.e("TCMHeaderBar", "image not found: "+ bgImage.filename);
		} else
		{
			@SuppressWarnings("deprecation")
			final Drawable dr = new BitmapDrawable(bm);
		    this.setBackgroundDrawable(dr);
		}

		// The pixel height is written back into the shared module frame and into fixedHeight.
		moduleFrame.visibleFrame.size.height = mHeight;
		fixedHeight = mHeight;
		return this;
	}

	
	@Override
	public void applyLayout(CGRect OuterFrame)
	{
		// Skipped until a frame with a non-empty size is stored; it reads the stored frame, not
		// the argument.
		if (frame.size.height > 0 && frame.size.width > 0)
		{
			// the back buttons from the left edge, the home button at the right edge
			int h = (int)frame.size.height;
			int backWidth = mBackButton.getMeasuredWidth();
			mBackButton.layout(0, 0, backWidth, h);
			mNextButton.layout(backWidth, 0, backWidth + mNextButton.getMeasuredWidth(), h);
			if (mHomeButton != null)
				mHomeButton.layout((int)frame.size.width - mHomeButton.getMeasuredWidth(), 0, (int)frame.size.width, h);
		}
	}
	
	@Override
	public void setFrame(CGRect frame)
	{
		// Keeps a copy of the given frame, which applyLayout reads later.
		this.frame = new CGRect(frame);
		if (frame.size.height > 0 && frame.size.width > 0)
		{
		}
	}
	
	@Override
	public void willExit()
	{
		super.willExit();
	}

}
