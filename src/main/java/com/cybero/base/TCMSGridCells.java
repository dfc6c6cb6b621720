/*
 * Builds one square grid cell for a category, made of a rounded, colour-filled background, a
 * thumbnail image and a single-line title. The constructor reads the cell styling from the
 * properties map and then creates the two child views. Those child constructors read these fields
 * and the category, so the fields must be set first. onMeasure forces the height to the measured
 * width, and onLayout places the image and title according to the CellTitleVisibility value.
 */
package com.cybero.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

public class TCMSGridCells extends ViewGroup {

	private HashMap<String, Object> properties;
	private Context context;
	private TCCCategory category;
	
	private Integer backgroundColor;
	private Integer edgeRadius;
	private Integer borderTB;
	private Integer borderLR;
	private Integer shadowOffsetX;
	private Integer shadowOffsetY;
	private Integer shadowRadius;
	private String titlePosition;
	private Float shadowOpacity;
	private TCCFont titleFont;
	private Integer titleColor;
	
	private TCMSGridCellsImageView thumbnail;
	private TCMSGridCellsTextView label;
	

	
	public TCMSGridCells(Context context, TCCCategory category, HashMap<String, Object> properties) {
		super(context);
	
		this.context = context;
		this.category = category;
		this.properties = properties;
		

		LayoutParams lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(lp);
		
		
		// determine properties
		String sVal = AppUtils.getStringFromProperties(properties, "CellBackgroundColor");
		backgroundColor = TCCAppStyles.colorFromString(sVal);
		edgeRadius = AppUtils.getIntFromProperties(properties, "CellEdgeRadius", 0);
		// The radius is taken as an absolute value and converted from dp to pixels. The border
		// widths below are used as read, in pixels.
		edgeRadius	= makePixel(Math.abs(edgeRadius));
		borderTB = AppUtils.getIntFromProperties(properties, "CellBorderTopBottom", 0);
		borderLR = AppUtils.getIntFromProperties(properties, "CellBorderLeftRight", 0);
		shadowOffsetX = AppUtils.getIntFromProperties(properties, "CellShadowOffsetX", 0);
		shadowOffsetY = AppUtils.getIntFromProperties(properties, "CellShadowOffsetY", 0);
		shadowRadius = AppUtils.getIntFromProperties(properties, "CellShadowRadius", 0);
		titlePosition = AppUtils.getStringFromProperties(properties, "CellTitleVisibility");
		// A missing title visibility defaults to Top, which draws the title over the image.
		if (titlePosition == null) titlePosition = "Top";
		shadowOpacity = TCCAppStyles.opacityFromString(AppUtils.getStringFromProperties(properties, "CellShadowOpacity"));
		sVal = AppUtils.getStringFromProperties(properties, "CellTitleFont");
		titleFont = new TCCFont(sVal);

		titleColor = TCCAppStyles.colorFromString(AppUtils.getStringFromProperties(properties, "CellTitleColor"));
	
		// The same radius in all eight corner values rounds every corner. The inner padding is a
		// quarter of the radius, so a 16-pixel radius gives 4 pixels.
		float radius = edgeRadius;
		RoundRectShape rr = new RoundRectShape(new float[] {radius, radius, radius, radius, radius, radius, radius, radius}, null, null);
		ShapeDrawable drawable = new ShapeDrawable(rr);
	    // padding inside the rounded shape
	    int padding = (int) (radius * 0.25);
	    drawable.setPadding(padding, padding, padding, padding);
	    // this sets the background color
	    drawable.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
	    // setBackground is used above API level 16, and setBackgroundDrawable otherwise.
	    if (Build.VERSION.SDK_INT > 16) {
	    	this.setBackground(drawable);
	    } else {
	    	this.setBackgroundDrawable(drawable);
	    }

	    
	    
		thumbnail = new TCMSGridCellsImageView(this.context);
		label = new TCMSGridCellsTextView(this.context);
		this.addView(thumbnail);
		this.addView(label);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// cells are square
		int w = this.getMeasuredWidth();
		// The height takes the measured width, so each cell is as tall as its column is wide.
		this.setMeasuredDimension(w, w);
		
	}

	
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		
		
		int cellWidth = this.getWidth();
		int cellHeight = this.getHeight();
		int textHeight = label.getLineHeight();

		
		// None gives the whole cell to the image. A value other than the five handled ones lays
		// out neither child.
		if (titlePosition.equals("None")) {
			thumbnail.layout(0, 0, cellWidth, cellHeight);
		} else {
			
			// The title width is the measured text width, capped at the cell width and centred.
			// For example, 120 pixels of text in a 200-pixel cell spans 40 to 160.
			int textWidth = (int) (label.getPaint().measureText(label.getText().toString()));
			textWidth = Math.min(textWidth, cellWidth);
			int titleLeft = (cellWidth - textWidth) / 2;


			if (titlePosition.equals("Above")) {
				// "Above" shifts the image down by one text line and shortens it by as much.
				thumbnail.layout(0, textHeight, cellWidth, cellHeight);
				label.layout(titleLeft, makePixel(0), titleLeft+textWidth, label.getLineHeight());
			} else if (titlePosition.equals("Top")) {
				thumbnail.layout(0, 0, cellWidth, cellHeight);
				label.layout(titleLeft, makePixel(0), titleLeft+textWidth, label.getLineHeight());
			} else if (titlePosition.equals("Bottom")) {
				thumbnail.layout(0, 0, cellWidth, cellHeight);
				label.layout(titleLeft, cellHeight-textHeight-makePixel(0), titleLeft+textWidth, cellHeight);
			} else if (titlePosition.equals("Below")) {
				// Below shortens the image by one text line, so the title gets its own strip
				// underneath.
				thumbnail.layout(0, 0, cellWidth, cellHeight-textHeight);
				label.layout(titleLeft, cellHeight-textHeight-makePixel(0), titleLeft+textWidth, cellHeight);
			}
		
			Log.d("DEBUG", "label width = " + label.getPaint().measureText("123"));
		}
		
	}
	
	
	
	private class TCMSGridCellsImageView extends ImageView {


		public TCMSGridCellsImageView(Context context) {
			super(context);

			this.setAdjustViewBounds(true);

            // The bitmap is requested at half the screen width. If none is valid, a 1x1 blank
            // bitmap is used with center-crop, so the cell still shows the background colour.
            TCCImage tccImage = new TCCImage(category.Thumbnail());
            Bitmap bmpImage = null;
            if ( tccImage.hasValidImage()) {
    			this.setScaleType(tccImage.getScaleType());
                bmpImage = tccImage.getBitmap(context,
                        TCCApplication.getInstance().getScreenRect().width() / 2);
            }

            if (bmpImage == null) {
                bmpImage = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                this.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
			

            bmpImage = drawBitmapBackground(backgroundColor, bmpImage);
            this.setImageBitmap(bmpImage);
		}
		
		// draws the image onto a background-coloured bitmap with the configured borders
		private Bitmap drawBitmapBackground(int cgColor, Bitmap thumbnail) {
			Bitmap outputBitmap = null;

			try {
		        // The output grows by each border on both sides. A 100x80 image with left/right
		        // borders of 4 and top/bottom borders of 2 becomes 108x84, with the image drawn at
		        // (4, 2). Any exception leaves the result null.
		        int width = thumbnail.getWidth() + borderLR*2;
		        int height = thumbnail.getHeight() + borderTB*2;
		        outputBitmap = Bitmap.createBitmap(width, height, thumbnail.getConfig());

		        Canvas canvas = new Canvas(outputBitmap);
		        canvas.drawColor(cgColor);
		        canvas.drawBitmap(thumbnail, borderLR, borderTB, null);
			} catch (Exception ex) {
			}
			
			return outputBitmap;		
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			// On API 11 and below the image is clipped to the rounded corners here. edgeRadius
			// already holds pixels.
			if(android.os.Build.VERSION.SDK_INT<=11)
			{
			    Path clipPath = new Path();
			    RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
			    clipPath.addRoundRect(rect, edgeRadius, edgeRadius, Path.Direction.CW);
			    canvas.clipPath(clipPath);
			}
			super.onDraw(canvas);
		};
	}
	
	private class TCMSGridCellsTextView extends TextView {
		
		public TCMSGridCellsTextView(Context context) {
			super(context);
			
			// The text size uses setTextSize's default unit, scaled pixels. 5 dp of extra line
			// spacing is added, and overlong titles end with an ellipsis.
			this.setText(category.Title());
			this.setTypeface(titleFont.font());
			this.setTextSize(titleFont.fontSize());
			this.setTextColor(titleColor);
			this.setLineSpacing(makePixel(5), 1f);
			this.setSingleLine(true);
			this.setEllipsize(TextUtils.TruncateAt.END);
			
		}
		
	}

	
	
	/**
	 * Converts density-independent pixels to whole pixels for the current display, truncating the
	 * result; 0 stays 0.
	 */
	public int makePixel(int dip) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, this.context.getResources().getDisplayMetrics());		
	}
}
