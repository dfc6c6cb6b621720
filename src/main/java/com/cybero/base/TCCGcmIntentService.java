/*
 * Handles GCM intents passed on by TCCGcmBroadcastReceiver, on IntentService's worker thread.
 * Send-error and deleted messages are only logged. A normal message carrying both message_title
 * and message_text becomes a system notification; tapping it opens SplashLayout, optionally at the
 * screen named by screen_id. The wake lock taken by the receiver is released once handling
 * finishes.
 */
package com.cybero.base;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class TCCGcmIntentService extends IntentService
{
	public TCCGcmIntentService()
	{
		super("TCCGcmIntentService");
	}
	
    @Override
    protected void onHandleIntent(Intent intent)
    {    	
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);        
        String messageType = gcm.getMessageType(intent);        
        // An intent with empty extras is skipped entirely but still reaches the wake lock release
        // below.
        if (!extras.isEmpty())
        {
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType))
            {
                Log.e("TCCGcmClient", "send error: " +  extras.toString());             
            }
            else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType))
            {
                Log.e("TCCGcmClient", "deleted message: " +  extras.toString());
            }
            else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType))
            {
            	Log.i("TCCGcmClient", "received message: " + extras.toString());
                // Title and text are both required. screen_id may be missing, in which case
                // getString yields null and no start screen is set.
                if(extras.containsKey("message_title") && extras.containsKey("message_text"))
                {
                	GcmNotification gcmNotification = new GcmNotification(this, intent);
                	gcmNotification.showNotification(extras.getString("message_title"), extras.getString("message_text"), extras.getString("screen_id"));              	
                }                
            }
        }
        
        // Release the wake lock provided by the WakefulBroadcastReceiver.    
        TCCGcmBroadcastReceiver.completeWakefulIntent(intent);
    }
    
    /**
     * Builds and posts one notification from a push message; onHandleIntent creates a new instance
     * for each message.
     */
    private class GcmNotification
    {
    	Context context;
    	NotificationManager nm;
    	Intent intent;
    	int id = 0;
    	
    	GcmNotification(Context context, Intent intent)
    	{
    		this.context = context;
    		this.intent = intent;
    		this.nm = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    	}
    	
    	private void showNotification(String title, String text, String screenId)
    	{
    		// Create notification
			NotificationCompat.Builder ncb = new NotificationCompat.Builder(context);
			ncb.setSmallIcon(R.drawable.ic_launcher).setContentTitle(title).setContentText(text);
									
			// Create pending intent
			Intent intent = new Intent(context, SplashLayout.class);
		    // NEW_TASK is needed because the activity is started from a service context.
		    // EXCLUDE_FROM_RECENTS keeps the task launched from the notification out of the recent
		    // apps list.
		    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		    int screenInt = 0;
		    
		    // instanceof is false for null, so a missing screen_id leaves screenInt at 0.
		    if(screenId instanceof String)
		    {
		    	try
		    	{
		    		screenInt = Integer.parseInt(screenId);
		    		Log.d("cybero", "Going to screen: " + screenInt + " after push");
		    	}
		    	catch(NumberFormatException nfe)
		    	{
		    		Log.e("cybero", "Format error in screenId, string is no integer: " + screenId);
		    	}
		    }
		    		    
		    // 0 means no target screen. A screen_id of "7" adds StartScreen 7, while "0", "abc" or
		    // a missing id add no extras.
		    if(screenInt != 0)
		    {
		    	intent.putExtra("StartScreen", screenInt);
		    	intent.putExtra("isPush", screenInt);
		    }
		    		    
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a newer push
            // replaces the extras of the tap intent of any earlier notification.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Auto-cancel removes the notification once it is tapped.
            ncb.setContentIntent(pendingIntent).setAutoCancel(true);

            // Send notification to system
            nm.notify(id++, ncb.build());
    	}   	
    }
}
