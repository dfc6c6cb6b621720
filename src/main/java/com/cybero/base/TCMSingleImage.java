package com.cybero.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.HashMap;

public class TCMSingleImage extends TCCModule
{
	private ImageView imageView;
	private int height;
	private int pictureClickCategory = 0;
		
	public TCMSingleImage(Context context) {
		super(context);
	}
	
	public TCMSingleImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TCMSingleImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Tapping navigates to the category held in pictureClickCategory.
	 */
	private void pictureTaped() {		
		// If tap is on the image, go to category defined by PictureClickCategory
	    TCCDocumentPosition newPos = new TCCDocumentPosition();
	    newPos.categoryID = pictureClickCategory;
		delegate.navigationDidFinish(this, newPos);
	}	

	@Override
	// 'prepareWithFrame' of TCCModule has to be called by its subclasses !
	public TCCModule prepareWithFrame(TCCModuleFrame moduleFrame,
			HashMap<String, Object> _values, TCCDocumentPosition docPos,
			HashMap<String, Object> _properties) {
		super.prepareWithFrame(moduleFrame, _values, docPos, _properties);

		// get height from the properties (0 if not set)
		this.height = getPropertyInt("Height", 0);

		// extract properties
		int origHeight = getPropertyInt("Height", 0);
		// First see if it's in the ValueKey, otherwise check the properties
		String ipropertyString = getValueString("PagePictures");

		// A PagePictures value takes precedence over the Image property.
		if (ipropertyString ==null)		ipropertyString =  getPropertyString("Image");

		TCCImage imageProperties = null;
		if (ipropertyString != null)
			imageProperties = new TCCImage(ipropertyString);

		
		// For example, a 640 px wide screen gives ratio 2, so a Height of 100 becomes 200 px.
		float ratio = TCCApplication.getInstance().getScreenRect().width() / 320.0f;
		this.height = (int) (ratio * this.height);

		if (height > 0)
		{
			// With renderFullHeight the image is clipped to the visible frame; otherwise the frame
			// grows to the requested height.
			if (renderFullHeight == true && height > moduleFrame.visibleFrame.size.height) {
				height = (int) moduleFrame.visibleFrame.size.height;
			}
			else {
				moduleFrame.visibleFrame.size.height = this.height;
			}
		}
		else {
			// A Height of 0 or less takes the frame's existing height.
			height = (int) moduleFrame.visibleFrame.size.height;
		}

		this.frame = moduleFrame.visibleFrame;

		if (imageView != null) {
		}
		
		imageView = new ImageView(_context);
		
		if (imageProperties != null && imageProperties.hasValidImage()) {
			if (AppUtils.isTablett() && imageProperties.alignment().equals("scaleToFill")) {
				height = (int) (height * 2.5);
			}
			
			// FIT_START here means tiling: a region of the source is scaled to the frame size and
			// repeated in both directions as a background.
			if (imageProperties.getScaleType() == ImageView.ScaleType.FIT_START) {
				// Repeat image in top left
				// The bitmap image is resized to a specified width and height
				Bitmap bm = Bitmap.createScaledBitmap(imageProperties.getBitmapRegion(_context, 320, origHeight), (int) frame.size.width, height, false);
				BitmapDrawable dr = new BitmapDrawable(bm);
				// Repeat the top left of the image vertically and horizontally
				dr.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				imageView.setBackgroundDrawable(dr);
			}
			else {
		
		        imageView.setScaleType(imageProperties.getScaleType());
		        imageView.setImageBitmap(imageProperties.getBitmap(_context, TCCApplication.getInstance().getScreenRect().width()));
			}
		}
		
		this.addView(imageView);
		LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(
														  ViewGroup.LayoutParams.WRAP_CONTENT,
														  height);
		ivParams.gravity = Gravity.TOP;
		imageView.setLayoutParams(ivParams);

		pictureClickCategory = getValueInt("PictureClickCategory", 0);
		// Only positive category IDs make the image tappable; the default of 0 adds no listener.
		if (pictureClickCategory > 0) {
			imageView.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					TCCDocumentPosition nextPosition = new TCCDocumentPosition();
					nextPosition.categoryID = pictureClickCategory;
					nextPosition.nodeID =0;
					TCCApplication.getInstance().theDoc().setContentPosition(nextPosition);
					if (delegate != null)
						delegate.navigationDidFinish(null, nextPosition);					
				}
			});
		}

		// Set size of this view
		ViewGroup.LayoutParams params = this.getLayoutParams();
		if (params == null) {
			 ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
			       ViewGroup.LayoutParams.MATCH_PARENT,  height);
			 params = layoutParams;
		} else {
			 params.height = height;
		}
		// Sets this module's own height to the final image height, keeping any existing width
		// params.
		this.setLayoutParams(params);
		
		// fixed height of this module
		this.fixedHeight = height;
		
		return this;
	}

	@Override
	public void relayout() {
		// This changes the current frame object in place, so anything that shares it sees the same
		// change.
		CGRect r = this.frame;
		r.size.height = height;
		r.origin.x = 0;
		r.origin.y = 0;
		this.frame = r;
	}
	
	/**
	 * Layout is skipped while the frame has no area.
	 */
	@Override
	public void applyLayout(CGRect OuterFrame)
	{
		/* Lays out the image view with the current frame. */
		if ((this.frame.size.height > 0) && (this.frame.size.width > 0)){
	    	this.imageView.layout(0, 0, (int)this.frame.size.width, (int)this.frame.size.height);
		}
	}

	@Override
	public void setFrame(CGRect frame) {
		// Takes a copy, so later changes to the caller's rect do not move the image.
		this.frame = new CGRect(frame);
		if ((this.frame.size.height > 0) && (this.frame.size.width > 0)) {
			imageView.layout(0, 0, (int) this.frame.size.width, (int) this.frame.size.height);
		}
	}

	// Releases the bitmap when the page is left
	@Override
    public void willExit(){		
		//Reset image if we have a drawable			
        BitmapDrawable bmpDrawable = (BitmapDrawable) imageView.getDrawable();        
        if (bmpDrawable != null){
        	if (bmpDrawable.getBitmap() !=null)        		
        		bmpDrawable.getBitmap().recycle();
        }
		// After this call imageView is null, so setFrame or applyLayout with a non-empty frame
		// would throw until prepareWithFrame runs again.
		imageView =null;
		super.willExit();
	}
	
}
