/*
 * Shows up to eight pictures from the module's values as a swipeable ViewPager, with a row of dots
 * along the bottom that marks the current page. prepareWithFrame first collects the valid pictures
 * into packed arrays and then builds the pager, its ImagePagerAdapter and the dot row, all sized
 * from that count. The adapter decodes each page's bitmap when the pager asks for the page and
 * recycles it when the page is dropped. It also moves the highlighted dot and, for pictures that
 * have a positive click category, opens that document category when tapped. willExit swaps in an
 * empty adapter so the pager releases its pages before the pager itself is dropped.
 */
package com.cybero.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.HashMap;

public class TCMImageGallery extends TCCModule {
	
	/**
	 * Number of keys scanned, Picture1 through Picture8, and the length of both packed arrays.
	 */
	static final int MAX_PAGES = 8;
	
	private ImageView[] pageIndicatorViews;
	private ViewPager mPager;
	private ImagePagerAdapter mAdapter;
	public String[] propertyStrings;
	/**
	 * Entry k holds the key number of pager position k; only the first countImages entries are
	 * filled.
	 */
	private int[] pictureNumbers;
	private int countImages = 0;
	/**
	 * Index of the dot currently drawn at full opacity.
	 */
	private int activePage = 0;
	private RelativeLayout relLayout; 
	private int imageHeight, imageWidth;
	
	public TCMImageGallery(Context context) {
		super(context);
	}

	public TCMImageGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TCMImageGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	/**
	 * Below API 11 this does nothing, so every dot keeps its default opacity and the current page
	 * is not marked.
	 */
	private void mySetAlpha(View view, float alpha) {
		if (Build.VERSION.SDK_INT >= 11)
			view.setAlpha(alpha);
	}
	
	
	
    /**
     * Collect all valid pictures stored under the keys Picture1 ... Picture8.
     * @return Count of images.
     */
    private int fillImageProperties() {
		// Valid pictures are packed to the front of propertyStrings; pictureNumbers keeps the N of
		// each one's key "PictureN".
		TCCImage nextImage;
		String testImage;
		int cnt = 0;

		// Load the images from the link panels
		propertyStrings = new String[MAX_PAGES];
		pictureNumbers = new int[MAX_PAGES];
		
		// Example: if only Picture1 and Picture3 hold valid images, propertyStrings becomes
		// {value1, value3, null, ...}, pictureNumbers becomes {1, 3, 0, ...} and the count is 2.
		for (int i=1; i <= MAX_PAGES; i++) {
			String key = String.format("Picture%d", i);
			
			if (values.get(key) != null) {
				testImage = (String)values.get(key);
				nextImage = new TCCImage(testImage);
				
				if (nextImage != null && nextImage.hasValidImage()) {
					pictureNumbers[cnt] = i;
					propertyStrings[cnt++] = (String)values.get(key);
				}			
			}
		}
		
		// The count is also stored in countImages, which later sets both the adapter size and the
		// number of dots.
		return countImages = cnt;
    }
	
	
	
    /**
     * Create the page indicator
     */
    private void createPageIndicator(RelativeLayout relLayout) {
		LinearLayout linLayout = new LinearLayout(_context);
				
		linLayout.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// An anchor of 0 turns a rule off, so only the horizontal centering and the bottom
		// alignment below take effect.
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
		if (Build.VERSION.SDK_INT >= 17) {
    		params.addRule(RelativeLayout.ALIGN_PARENT_START, 0);
    		params.addRule(RelativeLayout.ALIGN_PARENT_END, 0);
        }
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        linLayout.setLayoutParams(params);
		linLayout.setGravity(Gravity.CENTER_VERTICAL);
		relLayout.addView(linLayout);
		
		// One dot per image; with no images the array is empty and no dots are shown.
		pageIndicatorViews = new ImageView[countImages];
		
		for (int i = 0; i < countImages; i++) {
			pageIndicatorViews[i] = new ImageView(_context);
	        pageIndicatorViews[i].setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	        pageIndicatorViews[i].setImageResource(android.R.drawable.presence_online);
	        
	        // The pager opens on page 0, so the first dot starts fully opaque and the rest dimmed.
	        if (i == 0)
	        	mySetAlpha(pageIndicatorViews[i], 1.0f);
	        else
	        	mySetAlpha(pageIndicatorViews[i], 0.2f);
	        
	        linLayout.addView(pageIndicatorViews[i]);
		}
	}
    
	
    @Override
	public TCCModule prepareWithFrame(TCCModuleFrame moduleFrame, HashMap<String, Object> _values, TCCDocumentPosition docPos, HashMap<String, Object> _properties) {
		super.prepareWithFrame(moduleFrame, _values, docPos, _properties);

		// Must run before the adapter and the dot row are built, because both read countImages.
		this.fillImageProperties();
		this.imageHeight = this.getPropertyInt("Height", -1);
		// Scales the authored height by screen width over 320; on a 640-pixel-wide screen the
		// ratio is 2.0.
		float ratio = TCCApplication.getInstance().getScreenRect().width() / 320.0f;
		
		// Example: with Height 200 and ratio 2.0 the gallery is 400 high, as long as
		// makePixel(200) fits in the visible frame; a missing Height (-1), zero, or a value that
		// does not fit uses the visible frame height instead.
		if (this.imageHeight > 0 && !(makePixel(this.imageHeight) > moduleFrame.visibleFrame.size.height))
			this.imageHeight = (int) (this.imageHeight * ratio);
		else
			this.imageHeight = (int) moduleFrame.visibleFrame.size.height;
		
		this.imageWidth = (int) moduleFrame.visibleFrame.size.width;

		relLayout = new RelativeLayout(_context);
		relLayout.setLayoutParams(new RelativeLayout.LayoutParams(this.imageWidth, this.imageHeight));
		addView(relLayout);
		
    	 // Instantiate a ViewPager and a PagerAdapter.
        mAdapter = new ImagePagerAdapter(countImages);
        mPager = new ViewPager(_context);
        mPager.setLayoutParams(new RelativeLayout.LayoutParams(this.imageWidth, LayoutParams.MATCH_PARENT));
        ((RelativeLayout.LayoutParams)(mPager.getLayoutParams())).addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mPager.setAdapter(mAdapter);

        relLayout.addView(mPager);
        // The dot row is added after the pager, so it is drawn on top of the images.
        this.createPageIndicator(relLayout);
        this.activePage = 0;
        
        // Reports the computed gallery height back through the module frame.
        this.frame.size.height = this.imageHeight;

        return this;
	}
    
    @Override
    public void willExit() {
    	// Setting an empty adapter makes the pager destroy its current pages, which recycles their
    	// bitmaps; this has to happen while mPager is still set.
    	mPager.setAdapter(new ImagePagerAdapter(0));
    	mAdapter = null;
		relLayout.removeView(mPager);
		mPager.destroyDrawingCache();
		mPager = null;

    	super.willExit();
    }

	/**
	 * Center the gallery horizontally within the module frame.
	 */
	@Override public void applyLayout(CGRect OuterFrame) {
		
		if (this.frame.size.height > 0 && this.frame.size.width > 0) {
			
            // Example: a 360-wide frame and a 320-wide pager give delta 20, so the gallery spans x
            // 20 to 340.
            int width = mPager.getMeasuredWidth();
            int delta = (int)((((int)this.frame.size.width) - width) / 2.0f);
            relLayout.layout(delta, 0, width + delta, (int) this.frame.size.height);  
		}
	}
	
	/**
	 * Uses mPager, so it must only run after prepareWithFrame and before willExit.
	 */
	@Override public void setFrame(CGRect frame) {
		this.frame = new CGRect(frame);
	
		
		if (this.frame.size.height > 0 && this.frame.size.width > 0) {
			mPager.layout(
					0,
					0,
					(int) this.frame.size.width,
					(int) this.frame.size.height);  
		}	
	}
	
	
	
    public class ImagePagerAdapter extends PagerAdapter {
        private final int mSize;

        @Override
        public boolean isViewFromObject(View v, Object o) {
        	// Each page's key object is its ImageView itself.
        	return v == o;
        }
                
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // A gallery without pictures has no dots, so nothing is marked.
            if (position >= 0 && position < pageIndicatorViews.length)
            {
            	// The previous page's dot is dimmed before activePage changes.
            	mySetAlpha(pageIndicatorViews[activePage], 0.2f);
            	
            	activePage = position;
            	
            	mySetAlpha(pageIndicatorViews[activePage], 1.0f);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
        	ImageView imgView = null;
        	// position is below countImages, so the packed entry here is set and holds a picture
        	// that was valid when collected.
        	final TCCImage imageProperties = new TCCImage(propertyStrings[position]);
        	
            if (imageProperties.hasValidImage()) {
            	imgView = new ImageView(_context);
            	
            	// The bitmap is decoded for the full screen width.
            	Bitmap ret = imageProperties.getBitmap(_context, TCCApplication.getInstance().getScreenRect().width());
            	imgView.setImageBitmap(ret);

            	imgView.setScaleType(imageProperties.getScaleType());
            	((ViewPager) container).addView(imgView, 0);
            	
            	// The click category key takes the number of the picture's own key.
            	int pictureClickCategory = getValueInt(String.format("Picture%dClickCategory", pictureNumbers[position]), -1);
            	
            	if (pictureClickCategory > 0) {
            		// The category is stored on the view as a Long, and the click handler reads it
            		// back from there.
            		imgView.setTag(new Long(pictureClickCategory));
            		imgView.setOnClickListener(new View.OnClickListener() {  
                        @Override
                        public void onClick(View view) 
                        {
                        	TCCDocumentPosition nextPosition = new TCCDocumentPosition();
                    		nextPosition.categoryID = ((Long)view.getTag()).intValue();
                    		// Navigation goes to the start of the category, node 0.
                    		nextPosition.nodeID	= 0;
                    		
                    		// The document position is set before the delegate, if any, is told
                    		// that navigation finished.
                    		TCCApplication.getInstance().theDoc().setContentPosition(nextPosition);
                    		
                    		if (delegate != null)
                    			delegate.navigationDidFinish(null, nextPosition);
                        }
            		});
            	}
            }
            
            // null when the image is not valid; no view is added to the container in that case.
            return imgView;
       }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        	ImageView imgView = (ImageView)object;
        	// The bitmap is recycled and the view removed right after, so the recycled bitmap is
        	// never drawn again.
        	BitmapDrawable bmpDrawable = ((BitmapDrawable)imgView.getDrawable());
        	
        	if (bmpDrawable != null && bmpDrawable.getBitmap() != null)
        		bmpDrawable.getBitmap().recycle();
        		
            ((ViewPager) container).removeView(imgView);
        }

        @Override
        public int getCount() {
            // The size is fixed when the adapter is built; willExit uses a size of 0.
            return mSize;
        }
    

        public ImagePagerAdapter(int size) {
            mSize = size;
        }
    }     	
}
