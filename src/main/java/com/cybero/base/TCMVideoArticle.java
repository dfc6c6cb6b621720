/*
 * Shows an article built from an XML layout: a video at the top, an optional title, up to four
 * action buttons for email, phone, web and map, and the page body rendered as HTML in a web view.
 * prepareWithFrame inflates the layout, reads colors and sizes, wires the buttons and starts
 * loading the HTML. onMeasure then stacks the video, title and button row to find webViewTop, and
 * gives the web view the rest of the frame height. applyLayout uses webViewTop and the sizes
 * onMeasure wrote into the layout params, so measuring must come before layout. willExit stops any
 * video and releases the views.
 */
package com.cybero.base;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.HashMap;

public class TCMVideoArticle extends TCCModule {
	
	/**
	 * Indexes into buttonArray, matching the layout buttons btn1 to btn4 in that order.
	 */
	final static int EMAILBTN						= 0;
	final static int PHONEBTN						= 1;
	final static int WEBBTN  						= 2;
	final static int MAPBTN							= 3;
	
	Button [] buttonArray = new Button[4];
	LinearLayout innerLayout;
	boolean hasFullWidthImage;
	/**
	 * Video height in pixels, converted from PageVideoHeight in dp, which defaults to 204.
	 */
	int pagePictureHeight;
	/**
	 * Read from TopGap, given either as a Long or as a numeric string, and 0 otherwise.
	 */
	int topGap;
	TextView titleLabel;
	boolean webViewBounce;
	int currentY;
	TCMVideoArticle wrapperClass = this;
	ViewGroup layout; // inflated view from XML
	TCWebView webView;
	/**
	 * Y offset of the web view, set in onMeasure and read in applyLayout.
	 */
	int webViewTop;
	private int backgroundColor;
	int pictureClickCategory;
	/**
	 * Chooses between filling the module frame and growing to the web content height;
	 * prepareWithFrame sets it to false.
	 */
	private boolean myRenderFullHeight;
	private String emailAddress;
	private String maplink;
	private String webLink;
	private String telephoneNumber;
	
	TCCVideo video; // separate class holding the video properties of this module
	VideoView videoView;

	
	public TCMVideoArticle(Context context) {
		super(context);
		webView = null;
	}

	public TCMVideoArticle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TCMVideoArticle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Expects all four entries to have been filled by prepareButtons, because it calls a method on
	 * each one.
	 */
	private void setAllButtonsColor(int btnColor) {
		for (int i = 0; i < 4; i++) {
			buttonArray[i].setBackgroundColor(btnColor);
		}
	}

	private void setAllButtonsTextColor(int btnColor) {
		for (int i = 0; i < 4; i++) {
			buttonArray[i].setTextColor(btnColor);
		}
	}

	@Override
	public TCCModule prepareWithFrame(TCCModuleFrame frame, HashMap<String, Object> modulePos, TCCDocumentPosition docPos, HashMap<String, Object> moduleProperty) {
		super.prepareWithFrame(frame, modulePos, docPos, moduleProperty);
		this.frame = frame.visibleFrame;
		// Inflate the view from the XML layout
		LayoutInflater mInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		hasFullWidthImage = false;
		if (properties.containsKey("FullWidthImage")) {
			// The FullWidthImage value must be a Boolean for this cast to succeed.
			hasFullWidthImage = (boolean) properties.get("FullWidthImage");
		}
		if (hasFullWidthImage) {
			innerLayout = (LinearLayout) mInflater.inflate(R.layout.tcmvideoarticlefull, null);
		} else {
			innerLayout = (LinearLayout) mInflater.inflate(R.layout.tcmvideoarticlefull, null);
		}
		
		layout = innerLayout;
		
		myRenderFullHeight = false;

		if (myRenderFullHeight) {
			innerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			// With myRenderFullHeight false, the inner layout spans the full width and the visible
			// frame height.
			innerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) this.frame.size.height));
		}
		addView(layout);
 
		// One background color is applied to the inner layout, the button row and the web view.
		backgroundColor = backgroundColorFromProperties(moduleProperty);
		innerLayout.setBackgroundColor(backgroundColor);
		LinearLayout btnLayout = (LinearLayout) layout.findViewById(R.id.buttonLayout);
		btnLayout.setBackgroundColor(backgroundColor);
		
		topGap = 0;

		if (properties.containsKey("TopGap")) {
			// Tries a Long first; if that cast fails, parses the value as a string, and an
			// unparsable string leaves topGap at 0.
			try {
				topGap = ((Long) properties.get("TopGap")).intValue();
			} catch (Exception e) {
				// the value may be given as a string
				try {
					topGap = Integer.parseInt((String) properties.get("TopGap"));
				} catch (NumberFormatException ignored) {
				}
			}
		}

		// PageVideoHeight
		if (properties.containsKey("PageVideoHeight") && (Long) properties.get("PageVideoHeight") > 0) {
			pagePictureHeight = ((Long) properties.get("PageVideoHeight")).intValue();
		} else {
			pagePictureHeight = getValueInt("PageVideoHeight", 204);
		}
		// Converted to pixels once, so onMeasure and the video view's params both use pixels.
		pagePictureHeight = makePixel(pagePictureHeight);
		
		// Must run after layout is set, because prepareButtons looks up btn1 to btn4 inside it.
		prepareButtons();
		
		CGRect labelRect = CGRect.Zero();
		labelRect.size = this.frame.size;
		
		String sHTML = getValueString("PageBody");
		// The default CSS is added to the body before it is handed to the web view.
		sHTML = TCWebView.addDefaultCSS(sHTML);
		
		webView = (TCWebView) layout.findViewById(R.id.webView);
		webView.delegate = this;
		webView.setLayoutDelegate(this.delegate());
		
		if (myRenderFullHeight == false) {
			webView.setScrolling(true);
		}	
		
		webView.clearView();
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			webView.setAlpha(1.0f);
		}

		webView.setBackgroundColor(backgroundColor);
		webView.loadDataWithBaseURL("file:///", sHTML, "text/html", "utf-8", null);
		
		int picSize;
		if (hasFullWidthImage)
			picSize = TCCApplication.getInstance().getScreenRect().width();
		else 
			picSize =  TCCApplication.getInstance().getScreenRect().width() / 2;
		
		// Set video
		if (modulePos == null || modulePos.get("PageVideo") == null) {
			Log.e("TCMArticle", "PageVideo is null");
		}
		
		// The video is created only when the node has a PageVideo; otherwise video stays null,
		// which willExit checks for.
		if (modulePos != null && modulePos.get("PageVideo") != null) {		
			video = new TCCVideo();
			video.setProperties(properties);
			videoView = (VideoView) layout.findViewById(R.id.videoView);
			video.setMovie(getValueString("PageVideo"), this, _context, videoView);
			// The video view is pagePictureHeight pixels tall and sits at the top of its parent.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, pagePictureHeight);
			params.gravity = Gravity.TOP;
			videoView.setLayoutParams(params);
		}
		
	        
	        // PagePictureCategory may be a String or a Long; each form is only converted to an
	        // int, and a failure just prints the stack trace.
	        Object p = modulePos.get("PagePictureCategory");
	
	        if (p != null) {
	            if (p instanceof String) {
	                
					try {
						Integer.parseInt((String) p);
					} catch (NumberFormatException e) {

						e.printStackTrace();
					}
	            } else if (p instanceof Long) {
	            	try {
	                ((Long) p).intValue();
	            	} catch (Exception e) {
	                	e.printStackTrace();
	                }
	            	
	            }
	
	        }
	
	        // Init title
	        titleLabel = (TextView) layout.findViewById(R.id.titleTextView);
	        
	        // The title is shown only when the node has PageTitle; otherwise it is GONE and takes
	        // no space in the stack.
	        if (modulePos.containsKey("PageTitle")) {
	        	titleLabel.setText(getValueString("PageTitle"));
	            TCCFont titleFont = new TCCFont((String) properties.get("TitleFont"));
	            // Without TitleFontColor the title is black.
	            int titleFontColor = TCCAppStyles.colorFromString((String) moduleProperty.get("TitleFontColor"));
	            // The text size is 90 percent of the font size, so a size of 20 gives 18.
	            titleLabel.setTextSize((int) (titleFont.fontSize * 0.9));
	            titleLabel.setTypeface(titleFont.font());
	            titleLabel.setTextColor(titleFontColor);
	            
	            // The FitTitleInOneLine value must be a Boolean for this cast to succeed.
	            if (properties.containsKey("FitTitleInOneLine") && (boolean) properties.get("FitTitleInOneLine")) {
	                titleLabel.setLines(1);
	                titleLabel.setSingleLine(true);
	            }
	
	        } else {
	        	titleLabel.setVisibility(View.GONE);
	        }
	        
	    return this;

	}
	
	/**
	 * Each of the four buttons is shown only when its value (EmailAddress, TelephoneNumber,
	 * WebLink or Maplink) is non-empty; otherwise it is GONE. The button titles come from
	 * properties, and every click is passed on through the delegate.
	 */
	private void prepareButtons() {
		int btnColor = colorFromProperties(properties, "ButtonBackgroundColor");
        int btnTextColor = colorFromProperties(properties, "ButtonTextColor");
		
        this.emailAddress = getValueString("EmailAddress");
        this.telephoneNumber = getValueString("TelephoneNumber");
        this.webLink = getValueString("WebLink");
        this.maplink = getValueString("Maplink");
	        
        this.buttonArray[EMAILBTN] = (Button) layout.findViewById(R.id.btn1);
        this.buttonArray[PHONEBTN] = (Button) layout.findViewById(R.id.btn2);
        this.buttonArray[WEBBTN] = (Button) layout.findViewById(R.id.btn3);
        this.buttonArray[MAPBTN] = (Button) layout.findViewById(R.id.btn4);
	        
        setAllButtonsColor(btnColor);
        setAllButtonsTextColor(btnTextColor);
	        
	    if (emailAddress != null && emailAddress.length() > 0) {
            this.buttonArray[EMAILBTN].setText(getPropertyString("EmailButtonTitle"));
            buttonArray[EMAILBTN].setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens the mail composer with empty strings for the first two arguments and
					// the stored email address.
					delegate.displayComposerSheet("", "", emailAddress);
					
				}
			});
        } else {
            this.buttonArray[EMAILBTN].setVisibility(View.GONE);
        }
	
        if (telephoneNumber != null && telephoneNumber.length() > 0) {
            this.buttonArray[PHONEBTN].setText(getPropertyString("CallButtonTitle"));
            this.buttonArray[PHONEBTN].setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AppUtils.callPhone(delegate, telephoneNumber);
					
				}
			});
        } else {
            this.buttonArray[PHONEBTN].setVisibility(View.GONE);
        }
	
        if (webLink != null && webLink.length() > 0) {
            this.buttonArray[WEBBTN].setText(getPropertyString("OpenWebpageButtonTitle"));
            this.buttonArray[WEBBTN].setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AppUtils.openWebpageExternally(delegate, webLink);
				}
			});
        } else {
        	this. buttonArray[WEBBTN].setVisibility(View.GONE);
        }
	
        if (maplink != null && maplink.length() > 0) {
            this.buttonArray[MAPBTN].setText(getPropertyString("ShowMapButtonTitle"));
            this.buttonArray[MAPBTN].setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The map link is opened in the same way as the web link, as an external web
					// page.
					AppUtils.openWebpageExternally(delegate, maplink);
				}
			});
        } else {
            this.buttonArray[MAPBTN].setVisibility(View.GONE);
        }
	}
	
	 
	@Override
	public void applyLayout(CGRect frame) {
		// Both branches place the web view at webViewTop with the width and height that onMeasure
		// wrote into its layout params.
		if (!myRenderFullHeight) {
			innerLayout.layout(0, 0, (int) frame.size.width, (int) frame.size.height);
			ViewGroup.LayoutParams webParams = webView.getLayoutParams();
			webView.layout(0, webViewTop , webParams.width, webViewTop + webParams.height);
		} else {
			ViewGroup.LayoutParams innerParams = innerLayout.getLayoutParams();
			innerLayout.layout(0, 0, innerParams.width, innerParams.height);
			ViewGroup.LayoutParams webParams = webView.getLayoutParams();
			webView.layout(0, webViewTop , webParams.width, webViewTop + webParams.height);
		}
	}
	
	@Override
	public void setFrame(CGRect _frame) {
		this.frame = new CGRect(_frame);
		this.setMinimumWidth((int) _frame.size.width);
		this.setMinimumHeight((int) _frame.size.height);
		
	}

	/**
	 * Stacks the children from the top. For example, with a 408 px video height, a 60 px title and
	 * a 100 px button row, webViewTop is 568, and in a 1000 px frame the web view gets 432 px.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.d("TCCModule", "onMeasure(): called");

		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		int height = View.MeasureSpec.getSize(heightMeasureSpec);
		
		int h = 0;
		
		h = articleMeasureChild(widthMeasureSpec, heightMeasureSpec, h, layout.findViewById(R.id.videoView));
		// The running height after the video is set to pagePictureHeight rather than to the
		// video's measured height.
		h = pagePictureHeight;
		h = articleMeasureChild(widthMeasureSpec, heightMeasureSpec, h, titleLabel);
		h = articleMeasureChild(widthMeasureSpec, heightMeasureSpec, h, layout.findViewById(R.id.buttonLayout));
		
		webViewTop = h; // saved for applyLayout
		ViewGroup.LayoutParams webParams = webView.getLayoutParams();
		webParams.width = (int) this.frame.size.width;
		
		// When not rendering at full height, the web view fills whatever frame height is left
		// below webViewTop.
		if (!myRenderFullHeight)
			webParams.height = (int) this.frame.size.height - webViewTop;
		else
			webParams.height = (int) (webView.getContentHeight() * webView.getScale());
		
		// The total includes the web content height times its scale, and this total becomes the
		// inner layout's height.
		h += (int)(webView.getContentHeight() * webView.getScale());
		
		h = getPaddingBottom() + h + getPaddingTop();

		// Set the Layout Parameter for innerview
		ViewGroup.LayoutParams innerParams = innerLayout.getLayoutParams();
		innerParams.width = (int) this.frame.size.width;
		innerParams.height = h;
			
		// When not rendering at full height, the module reports exactly the frame size, whatever
		// the content height is.
		if (!myRenderFullHeight)
			this.setMeasuredDimension((int) this.frame.size.width , (int) this.frame.size.height);
		else
			this.setMeasuredDimension((int) this.frame.size.width , h);
	}
	
	/**
	 * Measures the child against the parent's specs, then sets its layout params to the frame
	 * width and the measured height, and returns h plus that height.
	 */
	private int articleMeasureChild(int widthMeasureSpec,
			int heightMeasureSpec, int h, View child) {
		measureChild(child, widthMeasureSpec, heightMeasureSpec);

		int vw = child.getMeasuredWidth();
		int vh = child.getMeasuredHeight();
		
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		lp.width = (int) this.frame.size.width;
		lp.height = vh;

		return h + vh;
	}
	
	/**
	 * Releases the web view reference and the layout's children, stops any playing video, and then
	 * lets the superclass finish.
	 */
	@Override
	public void willExit() {
		webView = null;
		innerLayout.removeAllViews();
		layout.removeAllViews();
		innerLayout = null;
		
		if (video != null) {
			video.stop();
			if (videoView != null) {
				videoView = null;
			}
			video = null;
		}
	
		super.willExit();
	}

}
