/*
 * Runs one screen of a document-driven app, built from the layout representation whose InstanceID
 * matches the one passed in the launching intent, or from the home category's layout when no
 * extras are present. onCreate copies that representation's property map and module dictionaries,
 * builds a cyberoLayouter root holding a ScrollView, applies the background and restores the
 * scroll offset. addModuleHelper turns a module name into a module view by reflection and appends
 * it to tccmodulesArray, the shared list that the layouter measures and positions and that the
 * lifecycle callbacks pause, resume and terminate. Navigation requests from modules are forwarded
 * to the application's module registry (the delegate) together with the current category and
 * scroll offset. onStop tears the view tree down and clears layout, and onRestart rebuilds
 * everything only when layout is null.
 */
package com.cybero.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class TCCLayout extends FragmentActivity {
	protected Context _context;
	
	public final boolean LET_ANDROID_KEEP_HISTORY = true;

	private TCLayoutDelegate delegate;
	public TCLayoutDelegate delegate() { return delegate; }
	public void setdelegate(TCLayoutDelegate adelegate) { delegate = adelegate; }
	
	private int initialScrollViewPosition;
	
	/**
	 * Category shown by this screen, taken from the "com.cybero.base.catID" extra or the home
	 * category; it is written into every position handed to the delegate.
	 */
	int categoryID; // simulating prop
	
	int previousCategory;
	public int categoryID() { return categoryID; }
	public void setcategoryID(int acategoryID) { categoryID = acategoryID; }

	public int previousCategory() { return previousCategory; }
	public void setpreviousCategory(int apreviousCategory) { previousCategory = apreviousCategory; }
	
	/**
	 * Raw module dictionaries copied from the matching layout representation;
	 * moduleInstanceIDForSectionKey searches them by their "Name" entry.
	 */
	ArrayList<HashMap<String, Object>> modulesArray;
	boolean isNavigationLayout;
	public boolean isNavigationLayout() { return isNavigationLayout;	}
	
	HashMap<String, Object> properties;
	
	/**
	 * Live module views in the order addModuleHelper created them; the layouter stacks them in
	 * this order and the lifecycle methods walk it.
	 */
	ArrayList<TCCModule> tccmodulesArray; 
	
	cyberoLayouter layout;
	public cyberoLayouter layout() { return layout; }
	public void setlayout(cyberoLayouter aLayout) { layout = aLayout; }
	
	/**
	 * properties must already be set by onCreate, onRestart or initWithModulesArray. A missing
	 * value, or one of length 0 or 1, becomes "None"; for example "" gives "None" and "Fade" is
	 * returned unchanged.
	 */
	public String getLayoutTranistionForDirection(String direction) {
		String r = (String) properties.get(direction);
		if (r == null || r.length() <= 1) r = "None";		
		return r;
	}
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The document must be loaded before its layoutRepresentations are searched below.
		if (TCCApplication.getInstance().theDoc() == null) TCCApplication.getInstance().initDocument();
		
		if (TCCApplication.getInstance().theDoc().layoutRepresentations == null) Log.d("cybero", "fatal: theDoc().layoutRepresentations == null");
		
		Intent i = getIntent();
		Bundle extras = i.getExtras();
		if (extras != null) {
			
			// Read as long because launchLayout stores these extras as long; a missing key gives
			// -1, which later means "do not scroll".
			categoryID = (int) extras.getLong("com.cybero.base.catID",-1);	
			instanceID = extras.getString("com.cybero.base.instanceID");
			initialScrollViewPosition = (int) extras.getLong("com.cybero.base.scrollViewPosition",-1);
			
		} else {
			Log.d("cybero", "onCreate Intent no extra data passed, setting to default catID");
			// Without extras the home category is shown and its layout instance is looked up
			// through the module registry.
			categoryID = (int) TCCApplication.getInstance().theDoc().homeCategory().ID;
			instanceID = TCCApplication.getInstance().theModules().layoutInstanceIDForCategoryID(categoryID);
			initialScrollViewPosition = -1;
		}
		// The title feature has to be requested before setContentView further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (!TCCApplication.getInstance().showPhoneStatus()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		tccmodulesArray = new ArrayList<TCCModule>();

		layout = new cyberoLayouter(this);
		delegate = TCCApplication.getInstance().theModules();
		TCCLayoutRepresentation layoutRep;
		
		// Linear search in which the first representation with an equal InstanceID wins; if none
		// matches, properties and modulesArray keep their previous values.
		for (Iterator<TCCLayoutRepresentation> it = TCCApplication.getInstance().theDoc().layoutRepresentations .iterator(); it.hasNext();) {
			layoutRep = it.next();
			if (layoutRep == null) continue;
			if (layoutRep.InstanceID.equals(instanceID)) {
				properties = layoutRep.Properties;
				ArrayList<Object> inArr = layoutRep.Modules;
				modulesArray = new ArrayList<HashMap<String,Object>>();
				for (Object aMod : inArr) {
					// Each module entry must be a HashMap, otherwise the cast throws
					// ClassCastException.
					modulesArray.add((HashMap<String, Object>) aMod);	
				}
				break;
			}
		}
		
		
		// The ScrollView is the layouter's child; onLayout places it below the fixed top modules
		// and above the fixed bottom ones.
		scrollView = new ScrollView(this);
		
		layout.addView(scrollView);

		// Registered as the current layout before layoutModules runs, so application code sees
		// this instance during setup.
		TCCApplication.getInstance().setCurrentLayout(this);
		layoutModules(new CGRect(TCCApplication.getInstance().getScreenRect()));
		setContentView(layout);
	
		// With kSetScrollPosition off, the screen always starts at the top; otherwise a value of
		// -1 skips scrolling entirely.
		if (!TCCApplication.getInstance().kSetScrollPosition) initialScrollViewPosition = 0;
		if (initialScrollViewPosition >= 0) {
			// scroll once the views have been laid out
			new Handler().postDelayed(new Runnable(){
			    // The 100 ms delay lets the first layout pass size the ScrollView, because
			    // scrollTo on an unmeasured view has no room to move.
			    public void run() {	
			    	scrollView.scrollTo(0, initialScrollViewPosition);
			    }}, 100);
		}
		
	
	}
	
	/**
	 * Rebuilds the screen after onStop has discarded it, using the stored content position for the
	 * scroll offset.
	 */
	protected void onRestart() {
		super.onRestart();
		
		TCCDocumentPosition pos = TCCApplication.getInstance().readContentPosition();
		
		TCCApplication.getInstance().checkForUpdate();
		
		if (TCCApplication.getInstance().theDoc() == null) TCCApplication.getInstance().initDocument();
		
		// layout is null only after onStop, so a restart without a prior stop keeps the existing
		// views.
		if (layout == null) {
			tccmodulesArray = new ArrayList<TCCModule>();
			layout = new cyberoLayouter(this);
			delegate = TCCApplication.getInstance().theModules();
			TCCLayoutRepresentation layoutRep;
		
			for (Iterator<TCCLayoutRepresentation> it = TCCApplication.getInstance().theDoc().layoutRepresentations .iterator(); it.hasNext();) {
				layoutRep = it.next();
				if (layoutRep == null) continue;
				if (layoutRep.InstanceID.equals(instanceID)) {
					properties = layoutRep.Properties;
					ArrayList<Object> inArr = layoutRep.Modules;
					modulesArray = new ArrayList<HashMap<String,Object>>();
					for (Object aMod : inArr) {
						modulesArray.add((HashMap<String, Object>) aMod);						
					}
					
					break;
				}
			}
			
			// Here the content view is set before the ScrollView is added, which is the reverse of
			// the order used in onCreate.
			setContentView(layout);
			
			scrollView = new ScrollView(this);
			
			layout.addView(scrollView);
			
			TCCApplication.getInstance().setCurrentLayout(this);
			layoutModules(new CGRect(TCCApplication.getInstance().getScreenRect()));
			if (!TCCApplication.getInstance().kSetScrollPosition) initialScrollViewPosition = 0;
			// initialScrollViewPosition only decides whether to scroll; the offset itself comes
			// from the stored position, and it is applied at once rather than delayed.
			if (initialScrollViewPosition >= 0) {
				scrollView.scrollTo(0, pos.scrollViewPosition);
			}

		}
		
		if (TCCApplication.getInstance().theDoc().layoutRepresentations == null) Log.d("cybero", "fatal: theDoc().layoutRepresentations == null");

	}
	
	protected void onResume() {
		super.onResume();
		// The delegate is fetched again because the module registry may have been replaced while
		// the screen was in the background.
		delegate = TCCApplication.getInstance().theModules();
		
		if (layout == null) Log.e("cybero", "illegal: onResume layout is null");
		// tccmodulesArray is empty after onStop until modules are added again, so this loop may do
		// nothing.
		for (Iterator<TCCModule> mod = tccmodulesArray.iterator(); mod.hasNext();) {
			TCCModule aMod = mod.next();
			aMod.resume();
		}
	}
	
	protected void onPostResume() {
		super.onPostResume();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}



	protected void onPause() {
		// The position is stored before the modules pause, with the current category and a second
		// value of 0.
		TCCApplication.getInstance().storeContentPosition(new TCCDocumentPosition(categoryID, 0));
		super.onPause();
		
		for (Iterator<TCCModule> mod = tccmodulesArray.iterator(); mod.hasNext();) {
			TCCModule aMod = mod.next();
			aMod.pause();
		}

	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Teardown order: modules get willExit, the views are detached, the layouter's context
		// reference is dropped, and layout is nulled so onRestart knows it must rebuild; the fresh
		// empty list keeps later pause and resume calls away from terminated modules.
		if (layout != null) {
			terminateModules();
			layout.removeAllViews();
			layout._context = null;
			layout = null;
			tccmodulesArray = new ArrayList<TCCModule>();
		}
	
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    
	    inflater.inflate(R.menu.menu, menu);
	    return true;
	}

	
 	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection

        boolean retvalue = true;
        switch (item.getItemId()) {
            case R.id.menu_exit:
                // quit the application
            	if (Build.VERSION.SDK_INT >= 16) {
            		this.finishAffinity();
            	} else {
                    Intent i = new Intent(TCCLayout.this, SplashLayout.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("EXIT", true);
                    startActivity(i);

                    finish();
            	}
                break;
            default:
                // Returning false lets other handlers process menu items that are not exit.
                retvalue = false;
        }

        return retvalue;

    }
	
	/**
	 * Sets the properties and module list directly, skipping the representation lookup done in
	 * onCreate, and marks this screen as a navigation layout; it returns this so calls can be
	 * chained.
	 */
	public TCCLayout initWithModulesArray(ArrayList<HashMap<String, Object>> myModules, HashMap<String, Object> _properties, Object del) {
		properties = _properties;
		modulesArray = myModules;
		
		isNavigationLayout = true;
		return this;
	}
	
	/**
	 * scrollView must exist. The delegate is told only when the target category differs from the
	 * current one, so navigating within the same category does nothing.
	 */
	public void navigationDidFinish(TCCModule module, TCCDocumentPosition position) {

		TCCDocumentPosition oldPos = new TCCDocumentPosition();
		oldPos.nodeID = 0;
		oldPos.categoryID = this.categoryID;
		oldPos.scrollViewPosition = scrollView.getScrollY();
		
		
		if (oldPos.categoryID != position.categoryID && delegate != null) {
			delegate.layoutFinished(this,oldPos, position);
		}
	}
	
	public void finishLayout() {
	    finish();
	}
	
	/**
	 * delegate must be set. An empty history (historyTop returns null) gives the document's root
	 * category.
	 */
	public TCCCategory topCategoryOnNavigationStack() {
		TCCCategory cat;
		TCCDocumentPosition pos = delegate.historyTop();
		if (pos == null) cat = TCCApplication.getInstance().theDoc().rootCategory();
		else  cat = TCCApplication.getInstance().theDoc().findCategoryByID(pos.categoryID);
		return cat;
	}
	
	public void navigation(TCCModule module, String moduleName, TCCDocumentPosition position) {
	}
	public void navigationTabSelected(TCCModule module, TCCDocumentPosition category) {

			TCCDocumentPosition currentPos = new TCCDocumentPosition();
			currentPos.nodeID = 0;
			currentPos.categoryID =  this.categoryID;
			// Without a ScrollView the scroll offset is left at whatever TCCDocumentPosition sets
			// by default.
			if (scrollView != null) currentPos.scrollViewPosition = scrollView.getScrollY();

			delegate.navigationTabSelected(module, this, currentPos, category);
			
	}
	public void navigationBack(TCCModule module) {
		TCCDocumentPosition currentPos = new TCCDocumentPosition();

		currentPos.nodeID = 0;
		currentPos.categoryID =  this.categoryID;
		// willDisapear runs before the delegate handles the back step, and no scroll offset is
		// recorded for going back.
		willDisapear();
		if (delegate != null) delegate.navigationBack(this, currentPos);
	}
	
	View backgroundImageView;
	ScrollView scrollView;
	CGRect scrollViewFrame;
	LinearLayout scrollViewInner = null;
	
	/**
	 * Returns null when the map or key is missing or when the named image is not valid, so callers
	 * only need a null check.
	 */
	private TCCImage tccimageFromProperties(HashMap<String,Object> properties, String key) {
		TCCImage image;
		String ipropertyString;
		
		if (properties != null && properties.get(key) != null) {
			ipropertyString = (String) properties.get(key);
			image = new TCCImage(ipropertyString);
		 	if (image.hasValidImage()) {	
		 		return image;
		 	}
		}
		return null;
	}	
	
	/**
	 * Image and color together give a LayerDrawable with the color below the image; an image alone
	 * or a color alone is used directly; with neither, the layout background stays untouched.
	 */
	private void setInitialBackground() {		
		Drawable dr = null;
		String colorAsString = null;
		
		if (properties != null && properties.get("BackgroundColor") != null) {
			colorAsString = (String) properties.get("BackgroundColor");
		}
		
		TCCImage backgroundImage = tccimageFromProperties(properties, "BackgroundImage");
		if (backgroundImage != null) {
			// The bitmap is requested at screen width; a FIT_START scale type makes it tile in
			// both directions instead of being drawn once.
			BitmapDrawable dr2 = new BitmapDrawable(backgroundImage.getBitmap(this, TCCApplication.getInstance().getScreenRect().width()));
			if (backgroundImage.getScaleType() == ImageView.ScaleType.FIT_START) 
				dr2.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			if (colorAsString != null && colorAsString.length() > 0) {
				// color below, image on top
			    LayerDrawable lld = new LayerDrawable(
			            new  Drawable[]{ new ColorDrawable(TCCAppStyles.colorFromString(colorAsString.trim())), 
			    		dr2 });
			    dr = lld;
				
			}
			else dr = dr2;
		} else {
			if (colorAsString != null && colorAsString.length() > 0) {
				
				try {
					ColorDrawable color = new ColorDrawable(TCCAppStyles.colorFromString(colorAsString.trim()));
					dr = color;
				} finally {
					Log.w("cybero", "Bad image as background image");
				}
				 			
			}
		}

		if (dr != null) {
			// setBackground exists only from API 16, so older versions use setBackgroundDrawable.
			if (Build.VERSION.SDK_INT < 16) {
				layout.setBackgroundDrawable(dr);
			} else {
				layout.setBackground(dr);	
			}
		}
	
	}
	
	public void displayComposerSheet(String subject, String message, String sendTo) {
		AppUtils.androidSendMail(this, "Mail " + subject,  sendTo, subject,  message);
	}
	
	/**
	 * Root view of the screen: modules with renderFullHeight false stay fixed at the top
	 * (fixedPosition not negative) or bottom (fixedPosition negative), and the rest are stacked
	 * inside the ScrollView's area.
	 */
	public class cyberoLayouter extends ViewGroup {
		protected Context _context;
		
		private int mFixedHeight;
		protected int mScrollHeight;
		protected Point mScrollOrigin = new Point();

		public Point getScrollOrigin() {
			return mScrollOrigin;
		}

		public void setScrollOrigin(Point mScrollOrigin) {
			this.mScrollOrigin = mScrollOrigin;
		}

		public cyberoLayouter(Context context) {
			super(context);
			_context = context;
		}

		public cyberoLayouter(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			_context = context;
		}

		public cyberoLayouter(Context context, AttributeSet attrs) {
			this(context, attrs, 0);
			_context = context;
		}

		
		  @Override
		  public boolean shouldDelayChildPressedState() {
			return false;
		  }

		@SuppressLint("NewApi")
		@TargetApi(11)
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int childState = 0;
			Rect outerRect = TCCApplication.getInstance().getScreenRect();
			
			// Origin and totals are reset on every pass so repeated measurements do not
			// accumulate.
			Point mScrollOrigin = getScrollOrigin();
			mScrollOrigin.y = 0;  // top origin
			mScrollOrigin.x = 0;
			mFixedHeight = 0;
			mScrollHeight = 0;

			// With no module list, the layouter simply takes the screen size.
			if (tccmodulesArray == null) {
				setMeasuredDimension(outerRect.width(), outerRect.height());
				return;
			}

			int count = tccmodulesArray.size();

			for (int i = 0; i < count; i++) {
				TCCModule child = tccmodulesArray.get(i);
				
				try {
					// A failing child measure is printed and skipped, and that child keeps its
					// last measured size.
					measureChild(child, widthMeasureSpec, heightMeasureSpec); // assume
					// full
					// size
				}
				catch (Exception e) {
					e.printStackTrace();
				}

				if (!child.renderFullHeight()) {
					int childHeight = child.getMeasuredHeight();

					mFixedHeight += childHeight;

					// Only fixed modules with a positive fixedPosition push the scroll origin
					// down; for example, top modules 50 and 80 high give an origin y of 130.
					if (child.fixedPosition > 0) {							   		 
						mScrollOrigin.y += childHeight; // top origin							
					};

				} else {
					mScrollHeight += child.getMeasuredHeight();
				}
				if ((Integer.valueOf(Build.VERSION.SDK) > 12)) 
					childState = combineMeasuredStates(childState, child.getMeasuredState());
				
			}

			// Measured-state combining is used only when the SDK is above 12; the height state is
			// shifted by 16 bits, matching MEASURED_HEIGHT_STATE_SHIFT. Either way the requested
			// size is the screen rectangle, not the sum of the children.
			if (Integer.valueOf(Build.VERSION.SDK) > 12) {
				setMeasuredDimension(resolveSizeAndState(outerRect.width(), widthMeasureSpec, childState),
						resolveSizeAndState(outerRect.height(), heightMeasureSpec, (childState << 16)));
			}
			else {
					setMeasuredDimension(outerRect.width(), outerRect.height());
			}
				
		}
		

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int count = tccmodulesArray == null  ? 0 : tccmodulesArray.size();			
			if (tccmodulesArray != null) {
				
				int childTop = 0;
				int childBottom = 0;
			    // the scroll view gets the height left below the fixed top modules
				int scrollHeight = ( b- t) - getPaddingBottom() - getPaddingTop()-mScrollOrigin.y;
				mScrollHeight = scrollHeight;
				for (int i = 0; i < count; i++) {
						TCCModule child = tccmodulesArray.get(i);

						android.view.ViewGroup.LayoutParams layoutParams = child.getLayoutParams();

						int width = child.getMeasuredWidth();
						int height = child.getMeasuredHeight();

						Rect mTmpChildRect;

						if (!child.renderFullHeight()) {

							// Fixed modules keep the horizontal extent and height of their own
							// frame; only top and bottom are recomputed.
							mTmpChildRect =	child.frame.asRect();
							int h = mTmpChildRect.height();
							if (child.fixedPosition < 0) {
								// fixed at the bottom
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
									// From HONEYCOMB_MR2 the module is aligned to the raw bottom
									// b; below that, it is aligned to the height b - t.
									mTmpChildRect.top = b - mTmpChildRect.height(); 
								} else {
									mTmpChildRect.top = b - t - mTmpChildRect.height();
								}	
								
								mTmpChildRect.bottom =  mTmpChildRect.top + h; 
								
								mScrollHeight -= (int) child.frame.size.height; 
								
							} else {
								// fixed at the top
								mTmpChildRect.top = childTop ;										
								
								mTmpChildRect.bottom =  mTmpChildRect.top + h; 
								childTop = mTmpChildRect.bottom;
								
							}

						}						
						else 
					    {
							// stacked inside the scroll view
							mTmpChildRect = child.frame.asRect();
							// Scrolling modules are stacked from 0 by measured height, and
							// childBottom ends as their total height.
							mTmpChildRect.top = childBottom;														
							mTmpChildRect.bottom = childBottom + height;

							childBottom = mTmpChildRect.bottom;							

							
					    }

						child.layout(mTmpChildRect.left, mTmpChildRect.top, mTmpChildRect.right, mTmpChildRect.bottom);										
				}
				
		
				// The ScrollView spans from the scroll origin to the right edge r and is
				// mScrollHeight tall.
				scrollView.layout(mScrollOrigin.x, mScrollOrigin.y,
						r, mScrollOrigin.y + mScrollHeight);
				
				if (scrollViewInner != null) {
				// The inner container gets the full stacked height, which is what lets the
				// ScrollView scroll.
				scrollViewInner.layout(0, 0 ,r,childBottom);
				}
			}
		}

	}

	





	public void willDisapear() {
		
	}
	String instanceID;
	
	/**
	 * Applies the background from properties; layout must already exist because
	 * setInitialBackground writes to it.
	 */
	public void layoutModules(CGRect frame) {
		if (backgroundImageView == null) {
		}
			
		setInitialBackground();
	}

	
	/**
	 * modulesArray must be set, and each entry needs a non-null "Name" and a Number "ID". The
	 * first name match wins, and -1 is returned when none matches.
	 */
	public int moduleInstanceIDForSectionKey(String key) {		
		HashMap mod;
		int iRet = -1;
	
		for (Iterator<HashMap<String, Object>> it = modulesArray.iterator(); it.hasNext();) {
			mod = it.next();
			String name = (String) mod.get("Name");
			if (name.equals(key)) {
				Number num = (Number)  mod.get("ID");
				iRet = num.intValue();
				break;
			}
		}
		return iRet;		
	}
	
	/**
	 * Called from onStop before the views are removed, so each module can finish its work while
	 * still attached.
	 */
	public void terminateModules() {
		for (Iterator<TCCModule> it = tccmodulesArray.iterator(); it.hasNext();) {
			TCCModule mod = it.next();
			mod.willExit();
		}
	}
	

	public void launchExternalActivity(Intent externalIntent, TCCDocumentPosition currentPosition) {
		// The position is stored first so it can be read back on restart; this activity finishes
		// only if the start succeeds, and otherwise stays open and shows a toast.
		TCCApplication.getInstance().storeContentPosition(currentPosition);
		try {
			startActivity(externalIntent);
			finish();
		} 
		catch (ActivityNotFoundException e) {
		   Toast.makeText(this, "No application available to view this file.", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * The class name is resolved inside com.cybero.base. The extras use the keys that onCreate
	 * reads back, with the category and scroll position sent as long.
	 */
	public void launchLayout(long catID, String instanceID, String className, int scrollViewPosition) throws ClassNotFoundException {
		
		// An unknown class name throws ClassNotFoundException to the caller before any activity is
		// started.
		Intent i = new Intent(this, Class.forName("com.cybero.base." + className));
		//The key argument here must match that used in the other activity
		i.putExtra("com.cybero.base.catID", catID);
		i.putExtra("com.cybero.base.instanceID", instanceID);
		i.putExtra("com.cybero.base.scrollViewPosition", (long) scrollViewPosition);		

		startActivity(i);
		// Replaces the default activity transition with a cross-fade.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	public void launchLayout(long catID, String instanceID, String className) throws ClassNotFoundException {
		// Passing -1 tells onCreate not to scroll, unless kSetScrollPosition is off, in which case
		// it scrolls to the top.
		launchLayout(catID,instanceID,className,-1);
	}
	
	
	public TCCModule addModuleHelper(String moduleName, TCCLayout aLayout, boolean isFixed) {
		return addModuleHelper(moduleName, aLayout, null, isFixed);
	}
	
	public TCCModule addModuleHelper(String moduleName, TCCLayout aLayout, ViewGroup parentView, boolean isFixed) {
		return addModuleHelper(moduleName, aLayout, parentView, isFixed, 0);
	}

	
	/**
	 * Resolves the name to an instance ID through modulesArray, the ID to a module representation,
	 * and that representation's class name to a com.cybero.base class built through its Context
	 * constructor.
	 */
	public TCCModule addModuleHelper(String moduleName, TCCLayout aLayout, ViewGroup parentView, boolean isFixed, int fixedPosition) {
		
		TCCModule mod = null;
		TCCDocument theDoc = TCCApplication.getInstance().theDoc();
		
		int iID = moduleInstanceIDForSectionKey(moduleName);
		
		TCCModuleRepresentation modRep = theDoc.findModuleRepresentationByID(iID);
		// An InstanceID of 0 counts as not found; mod stays null, so the TCMSingleImage fallback
		// below is used.
		if (modRep.InstanceID == 0) {
			Toast.makeText(this, "internal error: module not found: " + moduleName, Toast.LENGTH_SHORT).show();
			
		} else {
						
			try { 
				Class<?> myClass = Class.forName("com.cybero.base." + modRep.ClassName);
				Constructor<?> moduleConstructor;
				moduleConstructor = myClass.getConstructor(Context.class);
				mod = (TCCModule) moduleConstructor.newInstance(this);
			}
			catch (ClassNotFoundException  e ) {
				// An unknown class is replaced with TCMSingleImage at once; the other reflection
				// errors below leave mod null for the fallback after this block.
				Log.e("cybero", "Unknown module class: " + modRep.ClassName);
				Log.e("cybero", "Unknown module class, replacing with TCMSingleImage");
				try { 
					Class<?> myClass = Class.forName("com.cybero.base.TCMSingleImage");
					Constructor<?> moduleConstructor;
					moduleConstructor = myClass.getConstructor(Context.class);
					mod = (TCCModule) moduleConstructor.newInstance(this);
					
				} catch (Exception e2) {
					e2.printStackTrace();
				} 	
		
			}
			catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			
		}
		// fall back to a single image module
		if (mod == null) {
			try { 
				Class<?> myClass = Class.forName("com.cybero.base.TCMSingleImage");
				Constructor<?> moduleConstructor;
				moduleConstructor = myClass.getConstructor(Context.class);
				mod = (TCCModule) moduleConstructor.newInstance(this);

				
			} catch (Exception e2) {
				e2.printStackTrace();
			} 	
			
		
		}

		// If even the fallback cannot be built, null is returned and nothing is registered.
		if (mod != null) {
			mod.delegate = aLayout;
			mod.instanceID = iID;
			
			// isFixed is inverted here, so fixed modules go through the fixed branch of onMeasure
			// and onLayout.
			mod.renderFullHeight = !isFixed;
			
			mod.fixedPosition = fixedPosition;
			
			// The order of addition sets the stacking order in the layouter.
			tccmodulesArray.add(mod);
			
			
			if (parentView != null) {
				parentView.addView(mod);			
			}
			
			
		} 
	
		return mod;
	}

	}
