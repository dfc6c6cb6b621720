/*
 * Base Android ViewGroup for one content module inside a layout. Its size comes from the CGRect
 * frame, which is set by init, setFrame or prepareWithFrame and reported by onMeasure; onLayout
 * passes the assigned bounds to applyLayout, which subclasses override. prepareWithFrame installs
 * the values and properties maps, the category and the document position, then sets the background
 * from the BackgroundImage or BackgroundColor property. The typed getters read those maps with
 * defaults and accept String, Long or Boolean entries. willExit drops the context, delegate and
 * maps; after that the value getters return defaults, and methods that use _context throw.
 */
package com.cybero.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.HashMap;

public class TCCModule  extends ViewGroup
{
	
	/**
	 * Context given to the constructor, used for display metrics and bitmap loading; willExit sets
	 * it to null.
	 */
	protected Context _context;

	public TCCLayout delegate;
	public TCCLayout delegate() {
		return delegate;
	}
	public void setdelegate(TCCLayout adelegate) {
		delegate = adelegate;
	}

	int categoryID;
	int instanceID;
	public int fixedPosition;
	public int fixedHeight;
	private boolean isNavigationModule;
	/**
	 * Source of the size reported by onMeasure; it stays at zero size until prepareWithFrame or
	 * setFrame replaces it.
	 */
	CGRect frame;

	public boolean isNavigationModule() {
		return isNavigationModule;
	}


	public int instanceID() {
		return instanceID;
	}
	public void setinstanceID(int ainstanceID) {
		instanceID = ainstanceID;
	}
	boolean renderFullHeight;
	public boolean renderFullHeight() {
		return renderFullHeight;
	}
	/**
	 * Pressed state is delayed for children only when the module does not render at full height.
	 */
	@Override
	public boolean shouldDelayChildPressedState() {
	    return !renderFullHeight;
	}

	/**
	 * Converts density-independent pixels to device pixels, truncating the result: 10 dip at
	 * density 1.5 gives 15, and 3 dip gives 4.5, which becomes 4.
	 */
	public int makePixel(int dip) {
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
				dip, _context.getResources().getDisplayMetrics());
		return px;
	}

	/**
	 * Same conversion in scaled pixels, which also apply the user's font scale.
	 */
	public int makePixelFromSP(int dip) {
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 
				dip, _context.getResources().getDisplayMetrics());
		return px;
	}

	public void setrenderFullHeight(boolean aRenderFullHeight) {
		renderFullHeight = aRenderFullHeight;
	}
	/**
	 * Maps installed by prepareWithFrame: values is never null after that call, while properties
	 * is stored exactly as passed.
	 */
	HashMap<String, Object> properties;
	HashMap<String, Object> values;
	private TCCDocumentPosition documentPosition;
	// Sets all sizes to zero => all sizes left undetermined!
	public void init()
	{
		// A zero rectangle makes onMeasure report 0 by 0 until a real frame is assigned.
		CGRect f = new CGRect(0,0,0,0);
	   TCCModuleFrame mf = TCCModuleFrame.moduleFrameWithRect(f);
	   this.initWithModuleFrame( mf );
	}

	public void initWithModuleFrame (TCCModuleFrame mf)
	{
	    frame = mf.visibleFrame;
	    // Every constructor reaches this through init, so a new module starts with no delegate.
	    delegate = null;
	}


	public TCCModule (Context context) {
		super (context);
		_context = context;
		init();
	}
	
	public TCCModule(Context context, AttributeSet attrs) {
		super(context, attrs);
		this._context = context;
		init();
	}
	
	public TCCModule(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs,defStyle);
		this._context = context;
		init();
	}

	private int maxWidth;
	private int maxHeight;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.d("TCCModule", "onMeasure(): called");
		
		// Children get the parent's measure specs, but the module's own size ignores the specs and
		// uses frame, with the floats truncated to int.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension((int)frame.size.width, (int)frame.size.height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Turns edges into origin plus size: l=10, t=20, r=110, b=70 gives the rectangle (10, 20,
		// 100, 50).
		applyLayout ( new CGRect ( (float) l, (float) t, (float)(r - l), (float)(b - t)) );
	}

	public void applyLayout(CGRect _frame) {
	}

	public void setFrame(CGRect _frame) {
		frame = _frame;
	}
// Method to determine the preferred size/position values within the layout manager:
	public TCCModuleFrame negotiateFrame (TCCModuleFrame moduleFrame, Point screenSize)
	{
	    // The default accepts the proposed frame as it is.
	    return moduleFrame;
	}

	public TCCModule prepareWithFrame ( TCCModuleFrame moduleFrame, HashMap<String, Object> _values, TCCDocumentPosition docPos, HashMap<String, Object> _properties)
	{
	    properties = _properties;
	    // A null values map is replaced by an empty one, so code that writes into values after
	    // preparation has a map to use.
	    if (_values != null) {
	    	values = _values;
	    }
	    else {
	    	values = new HashMap<String, Object>();
	    }
	    // docPos is dereferenced here and must not be null.
	    categoryID = docPos.categoryID;
	    frame = moduleFrame.visibleFrame;
	    documentPosition = docPos;
	    
		// Has to run after properties is assigned above, because the background is read from it.
		setInitialBackground();
	    return this;
	}


	public String getContentAsHtmlForValues (HashMap<String , Object> values, HashMap<String , Object> properties)
	{
		// Default only logs an error and returns null; modules that export HTML override it.
		Log.e("cybero", "TCCModule::getContentAsHtmlForValues:andProperties: - Implementation missing in derived Module???");
	    return null;
	}

	public boolean saveContentAsPNGImage (String filePath, HashMap<String , Object> values, HashMap<String , Object> properties)
	{
		Log.e("cybero", "TCCModule::saveContentAsPNGImage:ForValues:andProperties: - Implementation missing in derived Module???");
	    return false;
	}

	public void pause () 
	{
	    
	}

	public void resume () 
	{
	    
	}

	public void activate () 
	{
	    
	}

	public void beforeActivation () 
	{
	    
	}

	public void afterActivation () 
	{
	    
	}

	public void beforeExit () 
	{
	    
	}

	public void willExit ()
	{
		// After this, makePixel, makePixelFromSP and setInitialBackground would throw on the null
		// context.
		_context = null;
	    delegate = null;
	    properties = null;
	    values = null;
	}


	public void relayout () 
	{
	}


	protected String getValueString(String key) 
	{
	    // the result:
	    String retVal = null;

	    if (values != null && values.containsKey(key)) {
	        Object p = values.get(key);
	        // Any stored object is turned into text, e.g. Long 5 becomes "5"; a key mapped to null
	        // returns the text "null" because containsKey is true.
	        retVal = String.valueOf(p);
	    }

	    return retVal;
	}

	public int getValueInt(String key, int defaultValue )
	{
	    // the result:
	    int retVal = defaultValue;

	    if (values != null && values.containsKey(key))  {
	        Object p = values.get (key);
	        // Only String and Long entries are converted; other types keep the default. Examples:
	        // "42" gives 42; "4.2" logs and keeps the default; 5000000000L is narrowed by intValue
	        // to 705032704.
	        if ( p instanceof String ) {
	            try {
	                retVal = Integer.parseInt((String)p);
	            } catch(NumberFormatException nfe) {
	            	Log.e("cybero", "Format error in getValueInt, string is no integer");
	            }
	        }
	        else if ( (p instanceof Long) ) {
	        	try {
					retVal = Integer.valueOf(((Long)p).intValue());
				} catch (Exception e) {
	            	Log.e("cybero", "Format error in getValueInt");
				}
	        }
	    }

	    return retVal;
	}

	public boolean getValueBool(String key, boolean defaultValue)
	{
	    // the result:
	    boolean retVal = defaultValue;

	    if (values != null && values.containsKey(key))  {
	        Object p = values.get (key);
	        // A Boolean is used as it is. A String is true only when it is exactly "true", so
	        // "TRUE" is false. A Long is true when its int-narrowed value is above 0, so
	        // 4294967296L narrows to 0 and gives false.
	        if ( p instanceof Boolean) {
	            retVal = (Boolean)p;
	        }
	        else if ( p instanceof String ) {
	            retVal = ((String)p).equals("true");
	        }
	        else if ( p instanceof Long) {
	        	try {
					int val = Integer.valueOf(((Long)p).intValue());
					if ( val > 0 ) {
	                    retVal = true;
	                }
	                else {
	                    retVal = false;
	                }
				} catch (Exception e) {
	            	Log.e("cybero", "Format error in getValueInt");
				}
	        }
	    }

	    return retVal;
	}

	
	protected String getPropertyString(String key)
	{
		return AppUtils.getStringFromProperties(properties, key);
	}

	public boolean getPropertyBool(String key)
	{
		// properties must be non-null, and a non-Boolean entry throws ClassCastException; a
		// missing key gives false.
		return properties.get(key) != null ? (boolean)((Boolean)properties.get(key)) : false;
	}

	public int getPropertyInt(String key, int defaultValue)
	{
	    // the result:
	    int retVal = defaultValue;

	    if (properties != null && properties.containsKey(key))  {
	        Object p = properties.get (key);
	        // Same conversion rules as getValueInt, applied to properties.
	        if ( p instanceof String) {
	            try {
	                retVal = Integer.parseInt((String)p);
	            } catch(NumberFormatException nfe) {
	            	Log.e("cybero", "Format error in getPropertyInt, string is no integer");
	            }
	        }
	        else if ( p instanceof Long) {
	        	try {
					retVal = Integer.valueOf(((Long)p).intValue());
				} catch (Exception e) {
	            	Log.e("cybero", "Format error in getPropertyInt");
				}
	        }
	    }

	    return retVal;
	}



	public int backgroundColorFromProperties(HashMap<String , Object> properties) {
		// Falls back to white when no BackgroundColor is set.
		return colorFromProperties(properties, "BackgroundColor");
	}

	private void setInitialBackground() {
		Drawable dr = null;

		// A valid background image takes precedence over BackgroundColor.
		TCCImage backgroundImage = tccimageFromProperties(properties, "BackgroundImage");
		if (backgroundImage != null && backgroundImage.hasValidImage()) {
			// The bitmap is requested for the screen width; scale type FIT_START makes it tile in
			// both directions.
			BitmapDrawable  bitmapDrawable = new BitmapDrawable(backgroundImage.getBitmap(_context,
					TCCApplication.getInstance().getScreenRect().width()));
			if (backgroundImage.getScaleType() == ImageView.ScaleType.FIT_START) {
				bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			}
			dr = bitmapDrawable;
		} else if (properties != null && properties.get("BackgroundColor") != null) {
			// The entry is cast to String, so a non-String value throws ClassCastException.
			String colorAsString = (String) properties.get("BackgroundColor");
			if (colorAsString != null && colorAsString.length() > 0) {
				try {
					dr = new ColorDrawable(TCCAppStyles.colorFromString(colorAsString
							.trim()));
				} finally {
					Log.w("cybero", "Bad image as background image");
				}
			}
		}
		// If we found a valid background set it (otherwise leave as is):
		if (dr != null) {
			// setBackgroundDrawable is used below API level 17, and setBackground from 17 on.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				this.setBackgroundDrawable(dr);
			} else {
				this.setBackground(dr);
			}
		}
	}

	/**
	 * Returns white unless the key holds a non-empty String; the value is trimmed before parsing,
	 * so " #FF0000 " is parsed as "#FF0000".
	 */
	protected int colorFromProperties(HashMap<String , Object> properties, String key) {
		int ret = Color.WHITE;
		String colorAsString;
		if (properties != null && properties.get(key) != null) {
			colorAsString = (String) properties.get(key);
			if (colorAsString != null && colorAsString.length() > 0) {
				ret = TCCAppStyles.colorFromString(colorAsString.trim());
			}
		}
		return ret;
	}
	/**
	 * Returns null when the key is missing or TCCImage reports no valid image.
	 */
	protected TCCImage tccimageFromProperties(HashMap<String , Object> properties, String key) {
		String ipropertyString;
		TCCImage image;
		if (properties != null && properties.get(key) != null) {
			ipropertyString = (String) properties.get(key);
			image = new TCCImage(ipropertyString);
			if (image.hasValidImage()) {
				return image;
			}
		}
		return null;
	}
	public TCCDocumentPosition getDocumentPosition() {
		return documentPosition;
	}
	public void setDocumentPosition(TCCDocumentPosition documentPosition) {
		this.documentPosition = documentPosition;
	}

}
