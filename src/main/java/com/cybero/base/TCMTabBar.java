/*
 * Builds a horizontal bar of up to five tabs, each an image button above a text label, from the
 * numbered module properties TabText, TabImage, TabImage…Selected and Tab…LinkedCategory.
 * prepareWithFrame fixes the bar height and restores the selected category from a document global
 * keyed by this module's instanceID. It then calls createWithButtons, which counts the usable tabs
 * in a first pass, because each tab column's width is the frame width divided by that count, and
 * builds the views in a second pass. A tap moves the document to the tab's linked category, stores
 * that category under instanceID so the same tab is highlighted next time, and notifies the
 * delegate.
 */
package com.cybero.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Shows a bar with several buttons and text labels to switch between them.
 */
public class TCMTabBar extends TCCModule {
	
	private TabHost host; 
	private TabWidget widget;
	LinearLayout container;
	/**
	 * Category ID of the highlighted tab; a tab is drawn as selected when its linked category
	 * equals this value.
	 */
	private int selecetedTab;
	/**
	 * Bar height in pixels, also handed to fixedHeight and the frame height at the end of
	 * prepareWithFrame.
	 */
	private int mHeight;
	
	final static int MAXTABS = 5;
	final static int BUTTONHEIGHT_DP = 40;
	final static int TABHEIGHT_DP = 60;
	final static int TEXTSIZE_PT = 13;


	public TCMTabBar(Context context) {
		super(context);
	}
	
	public TCMTabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TCMTabBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public TCCModule prepareWithFrame(TCCModuleFrame frame, HashMap<String, Object> nodeDict, TCCDocumentPosition contentPosition, HashMap<String, Object> moduleProperty) {
		super.prepareWithFrame(frame, nodeDict, contentPosition, moduleProperty);
		
		// The default is 60 dp; a Height property, read in dp, replaces it, so for example Height
		// 50 gives makePixel(50).
		mHeight = makePixel(TABHEIGHT_DP);

		/* The height may be set by a property */
		if (properties.containsKey("Height")) {
			mHeight = makePixel(getPropertyInt("Height", TABHEIGHT_DP));
 		}


	    if (moduleProperty.get("BackgroundColor") != null) {
	    	this.setBackgroundColor(TCCAppStyles.colorFromString((String) moduleProperty.get("BackgroundColor")));
	    }
	
	    TCCDocument doc = TCCApplication.getInstance().theDoc();
	    // A Long saved by an earlier tap wins over the current categoryID, so the bar keeps
	    // showing the tab the user picked.
	    if (doc.getGlobalForModuleInstance(instanceID) != null) {
	        Long lPos = (Long)doc.getGlobalForModuleInstance(instanceID);
	        selecetedTab = lPos.intValue();
	    } else {
	        selecetedTab = categoryID;
	    }
	    
	    createWithButtons(moduleProperty);
	
	    fixedHeight = mHeight; // fixed height, as this module has no onMeasure()
	    this.frame.size.height = mHeight;
	    
	    this.setMinimumHeight(mHeight);	// initial height before onMeasure is called
	    
	    return this;
		
	}
	
	private void createWithButtons(HashMap<String, Object> moduleProperty) {
	
	    int i;
	    // get all properties
	    String titleColor = getPropertyString("TitleColor");
	    TCCFont titleFont = new TCCFont(this.getPropertyString("TitleFont"));
	    String selectedTitleColor = getPropertyString("SelectedTitleColor");


	    // All tab columns go into this one horizontal container, which applyLayout later stretches
	    // over the module's frame.
	    this.container = new LinearLayout(this._context);
	    container.setOrientation(LinearLayout.HORIZONTAL);
	    container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	
	    // Dark gray unless BackgroundColor is given; the same color is used for every button and
	    // for the container.
	    int bgColor = Color.DKGRAY;
	    // Background Color
	    if (moduleProperty.get("BackgroundColor") != null) {
	    	bgColor = TCCAppStyles.colorFromString(this.getPropertyString("BackgroundColor"));
	    }
		int tabsUsed = 0;
	    // The first pass only counts tabs, and its three conditions must stay the same as in the
	    // second loop, or the column widths will not match the number of columns built.
	    for (i = 0; i < MAXTABS; i++) {
	        String propName = String.format("TabText%d", i + 1);
	        String keyTabLinked = String.format("Tab%dLinkedCategory", i + 1);	
	        int linkedCategory = getPropertyInt(keyTabLinked, 0);
	        if (linkedCategory == 0) {
	            continue;
	        }
	        if (moduleProperty.containsKey(propName) == false) {
	            continue;
	        }
	
	        String tabText = getPropertyString(propName);
	
	        if (tabText == null || tabText.length() <= 0) {
	            continue;
	        }
			tabsUsed++;
		}
	    
	    int pixelHeight = mHeight - makePixel(17); // image height: tab height minus room for the label
	    // Two dp for each gap between and around the buttons, so three tabs give makePixel(8).
	    int buttonSpace = makePixel((tabsUsed + 1) * 2);
	    // If no tab is usable, the bar stays empty and the width is divided by one.
	    int buttonWidth = (int) (frame.size.width - buttonSpace) / Math.max(tabsUsed, 1);
	
	    // A slot is skipped unless TabText is present and non-empty and its linked category is
	    // nonzero; skipped slots leave no gap, so if only tabs 1 and 3 qualify the bar has two
	    // columns.
	    for (i = 0; i < MAXTABS; i++) {
	        String propName = String.format("TabText%d", i + 1);
	        if (moduleProperty.containsKey(propName) == false) {
	            continue;
	        }
	        propName = String.format("TabImage%d", i + 1);
	        String tabImage = getPropertyString(propName);
	        propName = String.format("TabImage%dSelected", i + 1);
	        String tabImageSelected = getPropertyString(propName);
	
	        propName = String.format("TabText%d", i + 1);
	        String tabText = getPropertyString(propName);
	
	        String keyTabLinked = String.format("Tab%dLinkedCategory", i + 1);
	        int linkedCategory = getPropertyInt(keyTabLinked, 0);
	
	        if (linkedCategory == 0) {
	            continue;
	        }
	
	        if (tabText == null || tabText.length() <= 0) {
	            continue;
	        }
	
	        TCCImage bgImage;
	        boolean thisTabSelected = false;
	
	        if (this.selecetedTab == linkedCategory) {
	            thisTabSelected = true;
	        }
	
	        // create button
	        ImageButton button;
	        button = new ImageButton(this._context);
	        
	        // Square button whose side is pixelHeight, centered in its column.
	        LinearLayout.LayoutParams bparams = new LinearLayout.LayoutParams(pixelHeight, pixelHeight);
	        bparams.gravity = Gravity.CENTER;
	        button.setPadding(0, makePixel(8), 0, 0);
	        button.setLayoutParams(bparams);
	        button.setBackgroundColor(bgColor);
	        
	        // store tag
	        button.setTag(new Long(linkedCategory));
	
	        // The selected image is used only for the selected tab and only if TabImage…Selected
	        // is given; otherwise the normal image is shown.
	        if (thisTabSelected && tabImageSelected != null) {
	        	bgImage = new TCCImage(tabImageSelected);
	        } else {
	            bgImage = new TCCImage(tabImage);
	        }

	        // When no bitmap loads, the button shows only its background color.
	        Bitmap bm = bgImage.getBitmap(_context);
	        if (bm != null) {
	            button.setImageBitmap(bm);
	            button.setScaleType(ImageView.ScaleType.CENTER_CROP);
	        }
	        // click action
	        button.setOnClickListener(new View.OnClickListener() {
	
	            @Override
	            public void onClick(View v) {
	
	                TCCDocumentPosition nextPosition = new TCCDocumentPosition();
	                // The category is read back from the Long tag set on the button that was
	                // tapped.
	                nextPosition.categoryID= ((Long) v.getTag()).intValue();
	                nextPosition.nodeID = 0;
	                // Moves the document to the first node (nodeID 0) of the category, then stores
	                // the category under instanceID for prepareWithFrame to restore.
	                TCCApplication.getInstance().theDoc().setContentPosition(nextPosition);
	                TCCApplication.getInstance().theDoc().storeGlobally(new Long(nextPosition.categoryID), TCMTabBar.this.instanceID);
	
	                // notify the delegate
	                if (delegate != null) {
	                	delegate.navigationDidFinish(null, nextPosition);
	                }

	            }
	        });
	
	        // data layout
	        LinearLayout.LayoutParams buttonParams2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
			LinearLayout buttonContainer = new LinearLayout(this._context);
			buttonContainer.setOrientation(LinearLayout.VERTICAL);
			// Each column gets an equal share of the frame width, so a 360 px frame with three
			// tabs gives 120 px columns.
			buttonContainer.setLayoutParams(new LinearLayout.LayoutParams((int) (frame.size.width / tabsUsed ),
					LinearLayout.LayoutParams.WRAP_CONTENT));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
	
			buttonContainer.addView(button);

			// Add TextView
			TextView tv = new TextView(_context);
			tv.setLayoutParams(params);
			tv.setText(tabText);
			
			// The label color falls back from SelectedTitleColor, used only for the selected tab,
			// to TitleColor and then to white.
			if (thisTabSelected && selectedTitleColor != null) {
	            tv.setTextColor(TCCAppStyles.colorFromString(selectedTitleColor));
	        } else if (titleColor != null) {
	            tv.setTextColor(TCCAppStyles.colorFromString(titleColor));
	        } else {
	            tv.setTextColor(Color.WHITE);
	        }
			// The size is 13 in scaled pixels, so it follows the user's font scale setting.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXTSIZE_PT);
			tv.setTypeface(titleFont.font());
			buttonContainer.addView(tv);
			
			LinearLayout.LayoutParams layoutParams;
			layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();

			this.container.setBackgroundColor(bgColor);
			this.container.addView(buttonContainer);
	    }
	    
	    addView(container);
	
	}
	 
	@Override
	public void applyLayout(CGRect frame) {
		// The container is placed at the module's top left corner and stretched to the frame's
		// width and height.
		container.layout(0, 0, (int)frame.size.width, (int)frame.size.height);
	}
	
	@Override
	public void setFrame(CGRect _frame) {
		// Keeps a copy of the frame and makes its size the view's minimum size.
		this.frame = new CGRect(_frame);
		this.setMinimumWidth((int) _frame.size.width);
		this.setMinimumHeight((int) _frame.size.height);
	}

}
