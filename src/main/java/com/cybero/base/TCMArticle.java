/*
 * Builds an article screen from document values and module properties: a picture, an optional
 * title, up to four action buttons and an HTML body shown in a TCWebView. prepareWithFrame
 * inflates one of the article layouts, looks up the child views in it by id and fills them. It
 * must run before measuring or layout, because onMeasure and applyLayout use the views it stores
 * in fields. In full-height mode onMeasure stacks the image, title and button row, records that
 * running height as webViewTop and adds the web view's scaled content height, so the module grows
 * with its page. Otherwise the module takes exactly its frame and an inflated ScrollView scrolls
 * the content. willExit drops the view references and recycles the picture's bitmap.
 */
package com.cybero.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.HashMap;

public class TCMArticle extends TCCModule
{
	ImageView imageView;
	TextView titleLabel;
	private ScrollView innerScrollView;
	LinearLayout innerLayout;
	TCWebView webView;
	ViewGroup outerView;
	/**
	 * One slot per action button, indexed by the EMAILBTN to MAPBTN constants; prepareButtons
	 * fills the slots from the inflated layout before any color is applied.
	 */
	Button [] buttonArray = new Button[4];

	private int backgroundColor;
	int topGap;
	/**
	 * Picture height in pixels after a 320-wide design value is scaled to the screen width in
	 * prepareWithFrame.
	 */
	int pagePictureHeight;
	int pictureClickCategory;
	boolean webViewBounce;
	/**
	 * Y offset of the web view inside innerLayout in full-height mode; onMeasure computes it and
	 * applyLayout uses it, so measuring must come before layout.
	 */
	int webViewTop;
	private String emailAddress;
	private String telephoneNumber;
	private String webLink;
	private String maplink;
	boolean hasFullWidthImage;
	
	TCMArticle wrapperClass = this;
	/**
	 * Indexes into buttonArray; prepareButtons maps them to btn1 through btn4 in this order.
	 */
	final static int EMAILBTN = 0;
	final static int PHONEBTN = 1;
	final static int WEBBTN = 2;
	final static int MAPBTN = 3;

	public TCMArticle(Context context)
	{
		super(context);
		webView = null;
	}
	
    public TCMArticle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	
    public TCMArticle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Touches all four slots, so each slot must already hold a Button found in the layout.
     */
    private void setAllButtonsColor(int btnColor) {
    	for (int i=0;i<4;i++)
    	{
			buttonArray[i].setBackgroundColor(btnColor);
    	}
    }
    private void setAllButtonsTextColor(int btnColor) {
    	for (int i=0;i<4;i++)
    	{
			buttonArray[i].setTextColor(btnColor);
    	}
    }
	@Override
	public TCCModule prepareWithFrame(TCCModuleFrame moduleFrame, HashMap<String, Object> _values,
			TCCDocumentPosition docPos, HashMap<String, Object> _properties)
	{
		super.prepareWithFrame(moduleFrame, _values, docPos, _properties);
		
    	// Keeps the visible frame object itself rather than a copy, so later changes to
    	// moduleFrame.visibleFrame show through frame.
    	this.frame = moduleFrame.visibleFrame;

		LayoutInflater mInflater = (LayoutInflater) _context.
			getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		hasFullWidthImage = false;
		// FullWidthImage chooses the layout in scroll mode and the minimum bitmap width below;
		// when the key is absent it counts as false.
		if (properties.containsKey("FullWidthImage"))
			hasFullWidthImage = (Boolean)properties.get("FullWidthImage");

		
		// ----------------------------------------------------------------
		// Layout
		// ----------------------------------------------------------------
		if (renderFullHeight)
		{
			if (hasFullWidthImage)
				innerLayout =  (LinearLayout)mInflater.inflate (R.layout.tcmarticlefull, null);
			else
				innerLayout =  (LinearLayout)mInflater.inflate (R.layout.tcmarticlefull, null);
			innerLayout.setLayoutParams(
				new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// No scroll view exists in this mode; the module's own height grows instead (see
			// onMeasure), and applyLayout only touches innerScrollView when not rendering full
			// height.
			innerScrollView = null;
			outerView = innerLayout;
		} else
		{
			// Scroll mode: the root is a ScrollView, and the content LinearLayout is found inside
			// it by id.
			if (hasFullWidthImage)
				innerScrollView = (ScrollView)mInflater.inflate (R.layout.tcmarticle, null);
			else
				innerScrollView = (ScrollView)mInflater.inflate (R.layout.tcmarticle_smallimage, null);
			outerView = innerScrollView;
			outerView.setLayoutParams(
				new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			innerLayout = (LinearLayout)outerView.findViewById(R.id.innerLayout);
		}
		// outerView is the module's only direct child, and every lookup by id below searches
		// inside it.
		this.addView(outerView);

		backgroundColor = backgroundColorFromProperties(_properties);
		Log.d("cybero", "BGackground Color is: "+backgroundColor);
		innerLayout.setBackgroundColor(backgroundColor);
		// The button row is painted with the same background color as the content.
		LinearLayout btnLayout = (LinearLayout)outerView.findViewById(R.id.buttonLayout); 
		btnLayout.setBackgroundColor(backgroundColor);

		if (properties.containsKey("TopGap"))
			topGap = ((Long)properties.get("TopGap")).intValue();
		

		// Sizes are authored for a 320-wide screen: on a 720-pixel-wide screen the ratio is 2.25,
		// so the default height 150 becomes 337 pixels (337.5 truncated).
		float ratio = TCCApplication.getInstance().getScreenRect().width() / 320.0f;
		// A missing or non-positive PagePictureHeight falls back to 150 before scaling; the value
		// must be stored as a Long or the cast fails.
		if (values.containsKey("PagePictureHeight") && (Long)values.get("PagePictureHeight") > 0)
			pagePictureHeight = ((Long)values.get("PagePictureHeight")).intValue();
		else
			pagePictureHeight = 150;

		pagePictureHeight = (int)(pagePictureHeight * ratio);
		
		
		// Must follow inflation, because prepareButtons looks up its buttons in outerView.
		prepareButtons();
		
		TCCImage imageProperties; 
		CGRect labelRect = CGRect.Zero();
		labelRect.size = frame.size;
		// ----------------------------------------------------------------
		// Web View
		// ----------------------------------------------------------------
		String sHTML = this.getValueString("PageBody");
		sHTML = TCWebView.addDefaultCSS(sHTML);
		
		webView = (TCWebView)outerView.findViewById(R.id.webView);
		webView.delegate = this;
		webView.setLayoutDelegate(delegate());
		webView.clearView();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setLayoutAlgorithm(
			WebSettings.LayoutAlgorithm.NORMAL);
		
		
		// View.setAlpha exists only from API 11, so older devices keep the web view's default
		// alpha and background.
		if (Build.VERSION.SDK_INT >= 11 )
		{
			webView.setAlpha(1.0f);
			webView.setBackgroundColor(backgroundColor);
		}
		
		
		// html
		webView.loadDataWithBaseURL("file:///", sHTML, "text/html", "utf-8", null);
		
		// ----------------------------------------------------------------
		// image
		// ----------------------------------------------------------------
		String pagePictureName = null;
		imageProperties = null;
		int minPixelWidth;
		// The bitmap is requested at the full screen width at least for a full-width picture and
		// at half of it otherwise, e.g. 360 or 180 on a 360-pixel-wide screen.
		if (hasFullWidthImage)
			minPixelWidth = TCCApplication.getInstance().getScreenRect().width();
		else
			minPixelWidth = TCCApplication.getInstance().getScreenRect().width() / 2;
		// Only logged; a missing PagePicture is handled by the fallback below.
		if (_values == null || _values.get("PagePicture") == null)
			Log.e("TCMArticle", "PagePicture is null");
		if (_values != null && _values.get("PagePicture") != null)
		{
			pagePictureName = (String)_values.get("PagePicture");
			imageProperties = new TCCImage(pagePictureName);
			Log.e("TCMArticle", "PagePicture: "+pagePictureName);
		}

		// fall back to the image from the properties
		if (pagePictureName == null || !imageProperties.hasValidImage())
		{
			// Reached when no PagePicture was given or it yields no valid image, so the module's
			// Image property is used instead; the short-circuit on pagePictureName keeps a null
			// imageProperties from being dereferenced.
			String imageName = (String)_properties.get("Image");
			imageProperties = new TCCImage(imageName);
			Log.d("TCMArticle", "Image: "+imageName);
		}

		// Read into a local; a positive category makes the picture a link to that category.
		int pictureClickCategory = this.getValueInt("PagePictureCategory", 0);
		imageView = (ImageView)outerView.findViewById(R.id.imageView);
		// Without a valid image the ImageView keeps what the layout gives it, but it still
		// receives the height set below.
		if (imageProperties.hasValidImage())
		{
			Bitmap bm = imageProperties.getBitmap(_context, 
				minPixelWidth
			   );

			imageView.setScaleType(imageProperties.getScaleType()); //set ScaleType
		
			imageView.setImageBitmap(bm);

		}

		if (pictureClickCategory > 0)
		{
			// The category travels in the view tag as a Long and is read back in onClick.
			imageView.setTag(Long.valueOf(pictureClickCategory));
			imageView.setOnClickListener(new OnClickListener()
			{
				public void onClick(View view)
				{
					// Jumps to node 0 of the category: the document position is changed first,
					// then the delegate, if any, is told that navigation finished.
					TCCDocumentPosition nextPosition = new TCCDocumentPosition();
					nextPosition.categoryID = ((Long)view.getTag()).intValue();
					nextPosition.nodeID = 0;
					TCCApplication.getInstance().theDoc().setContentPosition(nextPosition);
					if (delegate != null)
						delegate.navigationDidFinish(null, nextPosition);
				}
			});
		}
		LinearLayout.LayoutParams params; 

		// The width wraps content, while the height is the scaled pagePictureHeight.
		params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				pagePictureHeight);
		params.gravity = Gravity.TOP;
		imageView.setLayoutParams(params);

		// ----------------------------------------------------------------
		// text label
		// ----------------------------------------------------------------

		titleLabel = (TextView)outerView.findViewById(R.id.titleTextView);
		
		// Without PageTitle the label is hidden entirely; with it but without TitleFontColor, the
		// title is black.
		if (_values.containsKey("PageTitle"))
		{
			titleLabel.setText(getValueString("PageTitle"));

			// set the style for the label
			TCCFont titleFont = new TCCFont((String)properties.get("TitleFont"));
			int titleFontColor = (TCCAppStyles.colorFromString(
				(String)_properties.get("TitleFontColor")));

			// The font size is scaled to 90 percent and truncated, so a size of 17 gives 15
			// (15.3).
			titleLabel.setTextSize((int)(titleFont.fontSize * 0.9));
			titleLabel.setTypeface(titleFont.font());
			titleLabel.setTextColor(titleFontColor);
			// FitTitleInOneLine forces a single line; without it the title may wrap.
			if (properties.containsKey("FitTitleInOneLine") && ((Boolean)properties.get("FitTitleInOneLine")))
			{
				titleLabel.setLines(1);
				titleLabel.setSingleLine(true);
			}
		} else
		{
			titleLabel.setVisibility(View.GONE);
		}

		return this;
	}

	/**
	 * Binds the four action buttons from the layout and colors them. Each button gets its title
	 * and click handler only when its target value (EmailAddress, TelephoneNumber, WebLink,
	 * Maplink) is non-empty; otherwise it is set to GONE and takes no space. The handlers read the
	 * fields when clicked.
	 */
	private void prepareButtons()
	{

		int btnColor = colorFromProperties(properties, "ButtonBackgroundColor");
		int btnTextColor = colorFromProperties(properties, "ButtonTextColor");
		emailAddress = this.getValueString("EmailAddress");
		telephoneNumber = this.getValueString("TelephoneNumber");
		webLink = this.getValueString("WebLink");
		maplink = this.getValueString("Maplink");
	
		buttonArray[EMAILBTN] = (Button)outerView.findViewById(R.id.btn1);
		buttonArray[PHONEBTN] = (Button)outerView.findViewById(R.id.btn2);
		buttonArray[WEBBTN] = (Button)outerView.findViewById(R.id.btn3);
		buttonArray[MAPBTN] = (Button)outerView.findViewById(R.id.btn4);
	
		setAllButtonsColor(btnColor);
		setAllButtonsTextColor(btnTextColor);
		
		if (emailAddress == null || emailAddress.length() <= 0)
		{
			buttonArray[EMAILBTN].setVisibility(View.GONE);
		} else
		{
			buttonArray[EMAILBTN].setText(this.getPropertyString("EmailButtonTitle"));
			buttonArray[EMAILBTN].setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					// Only the email address is passed to the delegate's composer; the other two
					// arguments are empty strings.
					delegate.displayComposerSheet("","",emailAddress);
				}
			});
		}
		if (telephoneNumber == null || telephoneNumber.length() <= 0)
		{
			buttonArray[PHONEBTN].setVisibility(View.GONE);
		} else
		{
			buttonArray[PHONEBTN].setText(this.getPropertyString("CallButtonTitle"));
			buttonArray[PHONEBTN].setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					AppUtils.callPhone(delegate, telephoneNumber);
				}
			});
		}
		if (webLink == null || webLink.length() <= 0)
		{
			buttonArray[WEBBTN].setVisibility(View.GONE);
		} else
		{
			buttonArray[WEBBTN].setText(this.getPropertyString("OpenWebpageButtonTitle"));
			buttonArray[WEBBTN].setOnClickListener(new View.OnClickListener()
			{
				
				public void onClick(View v)
				{
					AppUtils.openWebpageExternally(delegate, webLink);
				}
			});
			
		}
		if (maplink == null || maplink.length() <= 0)
		{
			buttonArray[MAPBTN].setVisibility(View.GONE);
		} else
		{
			buttonArray[MAPBTN].setText(this.getPropertyString("ShowMapButtonTitle"));
			buttonArray[MAPBTN].setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The map link is opened the same way as the web link, as an external web
					// page.
					AppUtils.openWebpageExternally(delegate, maplink);
				}
			});
			
		}
		
	}
	
	
	@Override
	public void applyLayout(CGRect frame)
	{
		// In scroll mode the scroll view is measured to fill the frame; in full-height mode the
		// sizes computed in onMeasure are applied and the web view is placed at webViewTop.
		if (! renderFullHeight())
		{
			int w = (int)frame.size.width;
			int h = (int)frame.size.height;
			// Exact specs force the scroll view to the frame's size; taller content scrolls inside
			// it.
			innerScrollView.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			innerScrollView.layout(0,0,
				w,
				h);
		} else {
			// Uses the layout-param sizes that onMeasure wrote, so this is only correct after a
			// measure pass.
			ViewGroup.LayoutParams lp = innerLayout.getLayoutParams();
			innerLayout.layout(0,0,
				lp.width,
				lp.height);
			
			lp = webView.getLayoutParams();
			
			// The web view is positioned by hand below the image, title and buttons.
			webView.layout(0,webViewTop, lp.width, webViewTop+lp.height);
		}
	}

	
	/**
	 * Keeps a copy of the frame and makes its size the view's minimum size.
	 */
	@Override
	public void setFrame(CGRect _frame)
	{
		frame = new CGRect(_frame);
		setMinimumWidth((int)_frame.size.width);
		setMinimumHeight((int)_frame.size.height);
	}
	
	/**
	 * Heights are stacked: each articleMeasureChild call adds its child's measured height, so
	 * image 300 + title 50 + buttons 100 put webViewTop at 450. A content height of 1000 at scale
	 * 1.5 then gives the web view 1500 and innerLayout 1950 plus padding. Only full-height mode
	 * reports that total; otherwise the module reports its frame size.
	 */
	@Override
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
	{
		Log.d("TCCModule", "onMeasure(): called");
		
		int sw = MeasureSpec.getSize(widthMeasureSpec);
		int sh = MeasureSpec.getSize(heightMeasureSpec);
		int h = 0;
		h = articleMeasureChild(widthMeasureSpec, heightMeasureSpec, h, imageView);
		h = articleMeasureChild(widthMeasureSpec, heightMeasureSpec, h, titleLabel);
		h = articleMeasureChild(widthMeasureSpec, heightMeasureSpec, h, outerView.findViewById(R.id.buttonLayout));
		// the web view is placed below the measured children
		webViewTop= h;
		ViewGroup.LayoutParams lp = webView.getLayoutParams();
		lp.width = (int)frame.size.width;
		// getContentHeight is in CSS pixels, so multiplying by the scale gives view pixels.
		lp.height = (int)(webView.getContentHeight() * webView.getScale()); 
		
		h += (int)(webView.getContentHeight() * webView.getScale());
		// The module's top and bottom padding is added once around the whole stack.
		h = getPaddingBottom() + h + getPaddingTop();
		lp = innerLayout.getLayoutParams();
		lp.width = (int)frame.size.width;
		lp.height = h;

		if (! renderFullHeight)
			setMeasuredDimension((int)frame.size.width, (int)frame.size.height);
		else 
		{
			setMeasuredDimension((int)frame.size.width, h);
		}
	}
	
	/**
	 * Measures one child with the module's own specs, fixes its layout params to the frame width
	 * and its measured height, and returns y advanced by that height.
	 */
	private int articleMeasureChild(int widthMeasureSpec, int heightMeasureSpec,
			int y, View child)
	{
		measureChild(child, widthMeasureSpec, heightMeasureSpec);
		int vw = child.getMeasuredWidth();
		int vh = child.getMeasuredHeight();
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		lp.width = (int)frame.size.width;
		lp.height = vh;
		y += vh;
		return y;
	}

	@Override
	public void willExit()
	{
		webView = null;
		innerLayout.removeAllViews(); // children are in innerLayout
		outerView.removeAllViews();
		innerLayout = null;
		titleLabel = null;
		innerScrollView = null;
		// Recycling frees the bitmap's pixel memory, so the ImageView must not be drawn
		// afterwards; the null checks cover an ImageView that never received an image.
		BitmapDrawable bmpDrawable = (BitmapDrawable)imageView.getDrawable();
		if (bmpDrawable != null && bmpDrawable.getBitmap() != null)
			bmpDrawable.getBitmap().recycle();
		imageView = null;
		super.willExit();
	}
}
