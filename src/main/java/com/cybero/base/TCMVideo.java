/*
 * Plays the video named by the Video value in a VideoView, with playback and background settings
 * handled by a TCCVideo built from the module properties. prepareWithFrame sizes the module to a
 * 4:3 box that fits the visible frame, or to an explicit Height in dp. activate starts playback,
 * and willExit stops it and drops both references. applyLayout places the player at the frame
 * origin with its measured size.
 */
package com.cybero.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.VideoView;

import java.util.HashMap;

public class TCMVideo extends TCCModule {

	TCCVideo video; // separate class holding the video properties of this module
	VideoView videoView;
	
	public TCMVideo(Context context) {
		super(context);
	}
	
	public TCMVideo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TCMVideo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public TCCModule prepareWithFrame(TCCModuleFrame frame, HashMap<String, Object> modulePos, TCCDocumentPosition contentPosition, HashMap<String, Object> moduleProperty) {
		properties = moduleProperty;
		
		video =new TCCVideo();
		super.prepareWithFrame(frame, modulePos, contentPosition, moduleProperty);
		
		videoView = new VideoView(this._context);
		video.setProperties(properties);
		addView(videoView);
		
		String videoPath = getValueString("Video");
		// With AutoStart, setMovie starts playback at once when the module is prepared; activate()
		// starts it again through the TCCVideo.
		video.setMovie(videoPath, this, _context, videoView);
        
        setBackground();
        
        ViewGroup.LayoutParams params = getLayoutParams();
        int goodHeight;
        
        // The height is the smaller of the visible height and three quarters of the width, so a
        // 400 by 500 frame gives 300 and a 400 by 200 frame gives 200.
        if (frame.visibleFrame.size.height < (frame.visibleFrame.size.width * 0.75f))
        	goodHeight = (int) frame.visibleFrame.size.height;
        else
			goodHeight = (int) (frame.visibleFrame.size.width * 0.75f);
		
		// A positive Height value, read in dp, replaces the computed height.
		if (getValueInt("Height", -1) > 0) {
			goodHeight = makePixel(getValueInt("Height", 100));
		}

		if (params == null) { // no LayoutParams set yet
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, goodHeight);
		} else {
			params.height = goodHeight;
		}
		
		setLayoutParams(params);
		
        fixedHeight = goodHeight; // fixed height, as this module has no onMeasure()
        
		return this;
	}
	
	@Override
	public void activate() {
		// Needs the video created in prepareWithFrame, and must not run after willExit has set it
		// to null.
		video.start();
	}
	
	@Override
	public void willExit() {

		if (video != null) {
			video.stop();
			if (videoView != null) {
				videoView = null;
			}
			video = null;
		}

		super.willExit();
	}
	
	private void setBackground() {

		String s = (String) properties.get("BackgroundColor");
		int ret = TCCAppStyles.colorFromString(s);
		// The parsed BackgroundColor goes to the TCCVideo, not to this view.
		video.backgroundColor = ret;
		
	}

	@Override
	public void applyLayout(CGRect OuterFrame) {
		
		if (frame.size.height > 0f && frame.size.width > 0f && video != null && video.getVideoPlayer() != null) {

			int w = video.getVideoPlayer().getMeasuredWidth();
			int h = video.getVideoPlayer().getMeasuredHeight();
		
			// The origin comes from this module's frame rather than from the OuterFrame argument,
			// and the size from the player's measured width and height.
			video.getVideoPlayer().layout(frame.origin.x, frame.origin.y, frame.origin.x + w, frame.origin.y + h);
			// video frame has the height of the video
			frame.size.height = h;
		}
		
	}	

}
