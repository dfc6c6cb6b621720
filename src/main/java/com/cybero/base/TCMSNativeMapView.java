/*
 * Shows a Google map with one marker for each category whose map info is visible, draws custom
 * info windows for them, and opens a category when its info window is tapped. The constructor
 * stores the context and delegate, and init then reads the layout properties and builds the
 * category list. setupMapIfNeeded gets the GoogleMap once it exists and calls setupMap, which adds
 * the markers and collects their bounds. onLayout retries that setup and then points the camera
 * using the counted markers and bounds. Each marker's title holds its index into allCategories,
 * which is how the listeners find the tapped category.
 */
package com.cybero.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class TCMSNativeMapView extends MapView {
	private static final String LOG_TAG = "TCMSNativeMapView";
	private static final float DEFAULT_ZOOM = 12.0f;
	/**
	 * Latitude and longitude used by setMapCam, with DEFAULT_ZOOM, when no marker is visible.
	 */
	private static final double[] DEFAULT_GEOPOS = { 52.486799,13.393033 };
	private static final float TITLE_SIZE = 16.0f;
	private static final float DESCRIPTION_SIZE = 12.0f;
	private static final String DISCLOSURE_ICON = "icon-arrowright-grey-disclosure-iw-default.png";
	private static final int TEXT_COLOR = Color.rgb(  0,   0,   0);
	public enum MarkerShape {
		STANDARD,
		CIRCLE, 
		SQUARE,
		PIN};
		
	private GoogleMap map;
	private TCCLayout delegate;
	private TCCCategory baseCategory;
	private TCCCategory[] allCategories;
	private HashMap<String, Object> properties;
	private Context ctx;
	/**
	 * Count of markers added by setupMap; it is also the next free slot in mapMarker.
	 */
	private int visibleMarker;
	private LatLngBounds.Builder bounds;
	private float mapZoom;
	private int mapType;
	/**
	 * Visible markers packed from index 0 in the order they were added, so an index here is not a
	 * category index; the array is sized for the worst case where every category is visible.
	 */
	private Marker[] mapMarker;
	private int markerColor;
	private MarkerShape markerShape;
	private float markerSize;
	/**
	 * Set in onLayout; it caps the text width of the info windows.
	 */
	private int mapWidth;
	
	TCMSNativeMapView(Context context, TCCLayout delegate) {
		super(context);
		this.ctx = context;
		this.delegate = delegate;
		// will be allocated on demand
		map = null;
	}

	public void init(TCCCategory baseCat, HashMap<String, Object> props) {
		this.baseCategory = baseCat;
		this.properties = props;
		// One extra slot is reserved so the base category can follow the subcategories, e.g. 3
		// subcategories give indexes 0 to 2 for them and index 3 for the base.
		this.allCategories = new TCCCategory[this.baseCategory.countOfSubcategories()+1];		
		this.allCategories = this.baseCategory.Subcategories().toArray(this.allCategories);
		this.allCategories[this.allCategories.length-1] = baseCategory;
		
		mapType = GoogleMap.MAP_TYPE_NORMAL;
		// The keys MapType, Zoom, MarkerColor, MarkerSize and MarkerShape must all be present; any
		// MapType string other than the two checked keeps the normal map.
		if (properties.get("MapType").equals("MapTypeSATELLITE"))
			mapType = GoogleMap.MAP_TYPE_SATELLITE;
		else if (properties.get("MapType").equals("MapTypeHYBRID"))
			mapType = GoogleMap.MAP_TYPE_HYBRID;
		mapZoom = Float.parseFloat(properties.get("Zoom").toString());

		markerColor = TCCAppStyles.colorFromString((String) properties.get("MarkerColor"));
		markerSize = Float.parseFloat(properties.get("MarkerSize").toString());
		// Only CIRCLE and SQUARE are read from the properties; every other value keeps STANDARD,
		// so PIN is never chosen here.
		markerShape = MarkerShape.STANDARD;
		if (((String) properties.get("MarkerShape")).equals("MarkerShapeCIRCLE"))
			markerShape = MarkerShape.CIRCLE;
		else if (((String) properties.get("MarkerShape")).equals("MarkerShapeSQUARE"))
			markerShape = MarkerShape.SQUARE;
		mapMarker = new Marker[allCategories.length];

		// getMap can still return null at this point, and onLayout retries the setup.
		setupMapIfNeeded();
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) 
	{
		Log.d(LOG_TAG, "onLayout() called");
		Log.d(LOG_TAG, "left:" + l + " top:" + t + " right:" + r + " bottom:" + b);

		super.onLayout(changed, l, t, r, b);
		this.mapWidth = r-l;

		setupMapIfNeeded();

		// The camera is set again on every layout, because bounds padding depends on the current
		// view size.
		setMapCam(r - l, b - t);
	}

	/**
	 * Runs setupMap at most once, since map stays non-null after the first success.
	 */
	public void setupMapIfNeeded() {
		/*** map-object is sometimes still missing */
		if (map == null) {
			map = this.getMap();
			if (map != null) {
				Log.d(LOG_TAG, "map != null");
				setupMap();
			}
			else
				Log.d(LOG_TAG, "map == null");
		}
	}

	private void setupMap() {
		Marker actMarker;
	    // One icon is shared by all markers; custom shapes get the bitmap from buildMarkerIcon.
	    BitmapDescriptor markerIcon = BitmapDescriptorFactory.defaultMarker();
	    if (markerShape != MarkerShape.STANDARD) {
	    	markerIcon = BitmapDescriptorFactory.fromBitmap(buildMarkerIcon());
	    }
	    TCCMapInfo mapInfo;
	    visibleMarker = 0;
	    bounds = new LatLngBounds.Builder();		// unfortunately the bound object returned by
	    											// LatLngBounds.Builder.build() is immutable
				
		// set map type
		map.setMapType(mapType);

		// add markers
		for (int i = 0; i < allCategories.length; ++i) {
			mapInfo = new TCCMapInfo(allCategories[i]);
			if (mapInfo.isVisible()) {
				LatLng pos = new LatLng(mapInfo.lat(), mapInfo.lng());
				bounds.include(pos);
			    // The title stores the category index i for the listeners; custom shapes are
			    // anchored at their center, while the default pin is anchored at its bottom tip.
			    actMarker = map.addMarker(new MarkerOptions()
			        .position(pos)
			        .icon(markerIcon)
			        .anchor(0.5f, markerShape != MarkerShape.STANDARD ? 0.5f : 1.0f)
			        .title(Integer.toString(i)));
			    mapMarker[visibleMarker++] = actMarker;
			}
		}

		// The info window adapter and click listener are installed only when at least one marker
		// exists.
		if (visibleMarker != 0) {
			map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
				@Override
				public View getInfoWindow(Marker marker) {
					// Returning null keeps the default window frame and makes the map call
					// getInfoContents for the inner view.
					return null;
				}
				
				@Override
				public View getInfoContents(Marker marker) {
				    return buildIwView(allCategories[Integer.parseInt(marker.getTitle())]);
				}
				
				private View buildIwView(TCCCategory category) {
					String theTitle, theDescription;
					if (category.Title() == null)
						theTitle = "";
					else 
						theTitle = category.Title();
					if (category.Description() == null)
						theDescription = "";
					else
						theDescription = category.Description();
    				SpannableString titleString = new SpannableString(theTitle);
    				titleString.setSpan(new StyleSpan(Typeface.BOLD), 0, titleString.length(), 0);
    				TextView title = new TextView(ctx);
    				title.setSingleLine();
    				title.setEllipsize(TextUtils.TruncateAt.END);
    				title.setTextColor(TEXT_COLOR);
    				title.setTextSize(TITLE_SIZE);
    				title.setText(titleString);

    				// The width is measured from the plain title string with the view's paint, so
    				// the bold span is not part of the measure.
    				int titleWidth = (int) title.getPaint().measureText(theTitle);
    				TextView description = new TextView(ctx);
    				description.setSingleLine();
    				description.setEllipsize(TextUtils.TruncateAt.END);
    				description.setTextColor(TEXT_COLOR);
    				description.setTextSize(DESCRIPTION_SIZE);
    				description.setText(category.Description());
    				int descWidth = (int) description.getPaint().measureText(theDescription);
    	        	// The wider of the two texts plus 16 px, capped at 80% of the map width minus
    	        	// the 30 px icon; e.g. widths 120 and 200 with mapWidth 400 give min(216, 290)
    	        	// = 216.
    	        	int iwTextWidth = Math.min(Math.max(titleWidth, descWidth) + 16, (int) (0.8 * mapWidth - 30.0));	// 16: padding around texts, 30: image view

    	        	Log.d(LOG_TAG, "Title width:" + titleWidth + " Desc. width:" + descWidth + " IW width:" + iwTextWidth); 

    				LinearLayout iwLayout  = new LinearLayout(ctx);
    				LinearLayout textLayout = new LinearLayout(ctx);
    	        	iwLayout.setOrientation(LinearLayout.HORIZONTAL);
    	        	iwLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    	        	textLayout.setOrientation(LinearLayout.VERTICAL);
    	        	textLayout.setLayoutParams(new LinearLayout.LayoutParams(iwTextWidth, LayoutParams.MATCH_PARENT));
    	        	textLayout.addView(title);
    	        	// An empty description adds no second line, so the window shows only the
    	        	// title.
    	        	if (!theDescription.equals(""))
    	        		textLayout.addView(description);

    	        	ImageView iconImage = new ImageView(ctx);
            		// The 30 px here is the icon width subtracted in the text width cap above.
            		iconImage.setLayoutParams(new LinearLayout.LayoutParams(30, LayoutParams.MATCH_PARENT));
            		iconImage.setPadding(10, 0, 0, 0);
            		iconImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        			try {
	        			InputStream icon = ctx.getAssets().open(DISCLOSURE_ICON);
	        			Drawable d1 = Drawable.createFromStream(icon, null);
	        			icon.close();
	        			iconImage.setImageDrawable(d1);
        			} catch (IOException e) {
        				Log.e(LOG_TAG, "IOException in buildIwView()");
        			}
        			
        			iwLayout.addView(textLayout);
        			iwLayout.addView(iconImage);
					return iwLayout;
				}
			});
			map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
				@Override
				public void onInfoWindowClick(Marker marker) {
					// The marker title is turned back into the category index set in setupMap.
					TCCCategory category = allCategories[Integer.parseInt(marker.getTitle())];
					Toast.makeText(ctx, "ID:" + category.ID(), Toast.LENGTH_SHORT).show();
					TCCDocumentPosition nextPosition = new TCCDocumentPosition();
					nextPosition.categoryID = (int) category.ID();
					// Node 0 with the category's ID marks the start of that category as the next
					// position.
					nextPosition.nodeID =0;
					// The document position is set before the delegate is told, so the delegate
					// sees the new position.
					TCCApplication.getInstance().theDoc().setContentPosition(nextPosition);
					if (delegate != null)
						delegate.navigationDidFinish(null, nextPosition);
				}
			});
		}
	}

	private void setMapCam(int width, int height) {
		Log.d(LOG_TAG, "setMapCam() called");
		int pad;
		
		// The padding is 15% of the larger side, e.g. 1080 x 1920 gives 288 px.
		if (width > height)
			pad = (int) (width * 0.15);
		else
			pad = (int) (height * 0.15);

		try {
			// Two or more markers are fitted into the collected bounds, a single marker is
			// centered at mapZoom, and no markers fall back to the default position.
			if (visibleMarker > 0) {
				if (visibleMarker > 1) {
					map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), width, height, pad));
				} else {
					map.moveCamera(CameraUpdateFactory.newLatLngZoom(mapMarker[0].getPosition(), mapZoom));
				}
			} else {
				// move to default pos
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(DEFAULT_GEOPOS[0], DEFAULT_GEOPOS[1]),
						DEFAULT_ZOOM));
			}
		} catch (IllegalStateException e) {
			// map is still null when getMap never succeeded, and the NullPointerException branch
			// covers that case; either exception only logs, and the camera stays where it was.
			Log.e(LOG_TAG, "IllegalStateException in setMapCam()");
			e.printStackTrace();
		} catch (NullPointerException e) {
			Log.e(LOG_TAG, "NullPointerException in setMapCam()");
			e.printStackTrace();
		}
	}

	private Bitmap buildMarkerIcon() {
		float LINE_WIDTH = 3.0f;
		Bitmap marker;
		
		// canvas (bitmap) size relative to the marker size
		int canvasSize = (int) (3.2f*markerSize);

		marker = Bitmap.createBitmap(canvasSize, canvasSize, Bitmap.Config.ARGB_8888);
		Paint brush = new Paint();
		Canvas canvas = new Canvas(marker);

		// fill
		brush.setAntiAlias(true);
		brush.setColor(markerColor);
		brush.setStyle(Paint.Style.FILL);
		if (markerShape == MarkerShape.CIRCLE) {
			// The fill circle touches all four bitmap edges, because its radius is half the canvas
			// size.
			canvas.drawCircle(0.5f*canvasSize, 0.5f*canvasSize, 0.5f*canvasSize, brush);
		} else {
			canvas.drawRect(0, 0, canvasSize, canvasSize, brush);
		}
		
		// stroke
		brush.setARGB(200, 0, 0, 0);
		brush.setStrokeWidth(LINE_WIDTH);
		brush.setStyle(Paint.Style.STROKE);
		if (markerShape == MarkerShape.CIRCLE) {
			// The radius is shrunk by half the line width so the stroke stays inside the bitmap,
			// e.g. (32 - 3) / 2 = 14.5.
			canvas.drawCircle(0.5f*canvasSize, 0.5f*canvasSize, (canvasSize-LINE_WIDTH) / 2, brush);
		} else {
			// The rectangle is inset by half the line width on each side for the same reason.
			canvas.drawRect(0.5f*LINE_WIDTH, 0.5f*LINE_WIDTH, canvasSize-0.5f*LINE_WIDTH, canvasSize-0.5f*LINE_WIDTH, brush);
		}
		
		return marker;
	}
	
	/**
	 * Parses a category's MapInfo text into a position and a visibility flag; any parse failure
	 * leaves it invisible.
	 */
	private class TCCMapInfo {
		private static final String LOG_TAG = "TCCMapInfo";
		
		private boolean isVisible;
		private double lng;
		private double lat;

		// constructor parsing MapInfo string from current category
		public TCCMapInfo(TCCCategory category) {
			isVisible = false;
			lng = 0.0;
			lat = 0.0;		
			// A null category or a null MapInfo leaves the marker invisible at 0,0.
			if (category != null && category.MapInfo() != null)
				getMapInfoFromString(category.MapInfo());
		}

		// constructor just taking MapInfo string
		public TCCMapInfo(String mapInfoStr) {
			isVisible = false;
			lng = 0.0;
			lat = 0.0;
			getMapInfoFromString(mapInfoStr);
		}
		
		private void getMapInfoFromString(String mapInfoStr) {
			String[] mapInfo;
			// For example, "52.5,13.4" is visible, "52.5,13.4,false" is hidden, and "52.5" or
			// "a,b" is hidden with an error logged.
			mapInfo = mapInfoStr.split(",");	// valid formats: 'lat,lng,visible' or 'lat,lng'
			if (mapInfo.length == 2 || mapInfo.length == 3) {
				try {
					// default value of 'isVisible' is true - even if it is missing
					isVisible = mapInfo.length == 3 && mapInfo[2].equals("false") ? false : true;
					lat = Double.parseDouble(mapInfo[0]);
					lng = Double.parseDouble(mapInfo[1]);
				} catch (NumberFormatException e) {
					Log.e(LOG_TAG, "Unable to parse Lat/Lng values -> MapInfo will be set unvisible!");
					isVisible = false;
				}
			} else
				Log.e(LOG_TAG, "Malformed MapInfo -> MapInfo will be set unvisible!");
		}
		
		public boolean isVisible() {
			return isVisible;
		}
		
		public void setIsVisible(boolean isVisible) {
			this.isVisible = isVisible;
		}
		
		public double lat() {
			return lat;
		}

		public void setLat(double lat) {
			this.lat = lat;
		}
		
		public double lng() {
			return lng;
		}
		
		public void setLng(double lng) {
			this.lng = lng;
		}
	}
}
