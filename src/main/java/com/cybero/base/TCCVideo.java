/*
 * Plays one video, described by a "Video(...)" property string, in a VideoView. setProperties
 * fills four flags from a map. setMovie decodes the string into url and filename, creates or
 * adopts a VideoView, resolves a file path, and attaches controls and listeners. It then sets the
 * URI and calls start. Once the media is prepared, the listener sizes the view to the screen,
 * mutes if supressAudio is set, and starts if autoStart is set. onCompletion restarts playback in
 * loop mode. The flags are read in start() and when the media is prepared, so setProperties has to
 * run before setMovie.
 */
package com.cybero.base;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TCCVideo implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener{
    URI url;
    int backgroundColor;
    boolean autoStart;
    boolean loopMode;
    boolean showControls;
    boolean supressAudio;
    String filename;
    
    private VideoView videoPlayer;
    private MediaController mc;
    float volumeBeforeStart;
    
    public URI url(){
        return url;
    }
    
    public void seturl(URI aurl) {
        url = aurl;
    }
    
    public int backgroundColor(){
        return backgroundColor;
    }
    
    public void setbackgroundColor(int abackgroundColor){
        backgroundColor = abackgroundColor;
    }
    
    /**
     * An absent key yields false. A present value is cast to Boolean, so a non-Boolean value
     * throws ClassCastException and a null value throws NullPointerException on unboxing.
     */
    private boolean getBool(HashMap<String,Object> props, String key) {
        if (props.containsKey(key)) {
            return (Boolean) props.get(key);
        } 
        return false;
    }
    
    /**
     * Every call resets all four flags, so a key left out of the map turns its flag back to false.
     */
    public void setProperties(HashMap<String,Object> props) {
        autoStart = getBool(props, "AutoStart");
        loopMode = getBool(props, "LoopMode");
        showControls = getBool(props, "ShowControls");
        supressAudio = getBool(props, "SupressAudio");
        
    }
    
    /**
     * Scales the view to the screen's width for landscape video, otherwise to the screen's height,
     * keeping the aspect ratio. For a 1080-wide screen and a 1920x1080 video the height is 1080 *
     * 1080 / 1920 = 607. Media that reports no video size leaves the view as it is.
     */
    private void setFitToFillAspectRatio(VideoView vv, int videoWidth, int videoHeight) {
        if (vv != null && videoWidth > 0 && videoHeight > 0) {
            int screenWidth = TCCApplication.getInstance().getScreenRect().width();
            int screenHeight = TCCApplication.getInstance().getScreenRect().height();
            ViewGroup.LayoutParams videoParams = vv.getLayoutParams();
            if (videoWidth > videoHeight) {
                videoParams.width = screenWidth;
                videoParams.height = screenWidth * videoHeight / videoWidth;
            } else {
                videoParams.width = screenHeight * videoWidth / videoHeight;
                videoParams.height = screenHeight;
            }
            vv.setLayoutParams(videoParams);
        }       
    }
    
    /**
     * decodeValue has to run first because it sets filename, which the path below is built from.
     * On null, empty or non-matching input, filename keeps whatever value it already had.
     */
    public void setMovie(String movieValue, ViewGroup view, Context context, VideoView videoView) {
        decodeValue(movieValue);
        
        // Falls kein videoView übergeben wird, so muss also ein neuer VideoView erstellt
        // und auch zum ViewGroup hinzugefügt werden.
        if (videoView == null) {
            videoPlayer = new VideoView(context);
            // Each call with a null videoView adds another VideoView to the group.
            view.addView(videoPlayer);
        } else {
            videoPlayer = videoView;
        }

        mc = new MediaController(context);         
        String fileLocation;
        Uri video;
        
        // the storage location of the files depends on the Android version
        if (Build.VERSION.SDK_INT > 77){
            fileLocation = context.getFilesDir().getPath() + "/docArchive/video__" + filename;
            File file = new File(fileLocation);
            if (!file.exists()) {
                fileLocation = "android.assets://video__" + filename;
                File assetFile = new File(fileLocation);
                if (!assetFile.exists()) {
                    Log.d("cybero", "Video nicht gefunden!");
                }
            } else {
                // setReadable(true, false) grants read access to all users. This lets the media
                // player open a file in the app's private storage.
                file.setReadable(true, false);
            }        
        } else {
            fileLocation = "video__" + filename;
            fileLocation = AppUtils.copyFileToPublicFolder(fileLocation, context);
        }        
        // A plain path without a scheme parses to a Uri that has no scheme.
        video= Uri.parse(fileLocation); 
        
        videoPlayer.setMediaController(mc);
        videoPlayer.setOnCompletionListener(this);
        mc.setAnchorView(videoPlayer);     
        // Layout is resized only once the video size is known; autostart is honoured here as well
        // as by the start below.
        videoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                int mVideoWidth = mp.getVideoWidth();
                int mVideoHeight = mp.getVideoHeight();
                setFitToFillAspectRatio(videoPlayer, mVideoWidth, mVideoHeight);
                if (supressAudio) {
                    mp.setVolume(0f, 0f);
                }
                if (autoStart) {
                    videoPlayer.start();
                }
            }
        }); 
        // aktiviert das MediaControl und zieht es "anzusehen" vor.
        videoPlayer.setVideoURI(video);         
        videoPlayer.requestFocus();
        // aktiviert das Video, wenn AutoStart gesetzt ist.
        start();
    }

    
    /**
     * Does nothing. setMovie registers its own anonymous prepared listener instead of this one.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    /**
     * Registered through setOnCompletionListener(this). In loop mode it seeks to the start and
     * plays again; otherwise playback simply ends.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (loopMode) {
            videoPlayer.seekTo(0);
            videoPlayer.start();
        }
    }
    
    /**
     * Acts only when autoStart is set. videoPlayer must already have been assigned by setMovie or
     * setVideoPlayer.
     */
    public void start() {
        if (autoStart) {
            videoPlayer.start();
        }
    }
    
    /**
     * Pauses rather than stops, so the position is kept. Does nothing before a player exists.
     */
    public void stop() {
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }
    
    /**
     * Example: "Video(video/abcdefghijklmno_clip.mp4)" captures "video/abcdefghijklmno_clip.mp4".
     * Removing "video/" leaves "abcdefghijklmno_clip.mp4", and substring(15) gives the filename
     * "_clip.mp4". A value of 15 characters or fewer sets filename to null. If the URI fails to
     * parse, url keeps its old value, but filename is still updated.
     */
    private void decodeValue(String sValue){
        String sUrl;
        
        if (sValue == null) return;
        if (sValue.length() == 0) return;
        
        // With ^ and $ and no MULTILINE flag, the whole string must match, so the loop below runs
        // at most once.
        Pattern regex = Pattern.compile("^Video\\((.*?)\\s*\\)\\s*$", Pattern.CASE_INSENSITIVE);
        Matcher m = regex.matcher(sValue);
        while(m.find()){
            if (m.groupCount() == 1){
                sUrl = m.group(1);
                
                try {
                    sUrl = sUrl.replace("Video/", "");
                    sUrl = sUrl.replace("video/", "");
                    
                    url = new URI(sUrl);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                if (sUrl.length() > 15) {
                    filename = sUrl.substring(15);                                      
                } else {
                    filename = null;
                }                
            }else{
                Log.e("cybero", "Decoding of video property '%s' failed" + sValue);
            }
        }      
    }

    public VideoView getVideoPlayer() {
        return videoPlayer;
    }


    public void setVideoPlayer(VideoView videoPlayer) {
        this.videoPlayer = videoPlayer;
    }
}
