/*
 * Obtains a GCM registration id for the device and reports it to a listener. getRegistrationId
 * checks Play services and reuses the id cached in TCCSharedPrefs when the stored app version
 * matches; otherwise it registers on an AsyncTask thread. A fresh id is posted to the backend
 * through TCCMechanics.restCall. The cache gets the id only when that call succeeds and loses it
 * when the call fails.
 */
package com.cybero.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class TCCGcmClient
{
	private static final int 	PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	
	private final static String REGISTRATION_ID_PREF  = "RegId";
	private final static String APP_VERSION_PREF      = "AppVersion";		
	private final static String API_PROJECT_ID        = "YOUR_GCM_SENDER_ID";
	
	private Context context;
	private GoogleCloudMessaging gcm;	
	
	/**
	 * Receives the id on the caller's thread when it comes from the cache. After background
	 * registration it receives the id on the main thread, where null means gcm.register failed.
	 */
	public interface RegistrationListener {
		void onRegistrationComplete(String registrationId); 
	}
	
	public TCCGcmClient(Context context) {
		this.context = context;
		this.gcm = GoogleCloudMessaging.getInstance(context);
	}
	
	/**
	 * Delivers the stored registration id to the listener if the app version is unchanged,
	 * otherwise registers the device with gcm services in background and sends the
	 * registration id to the backend. Does nothing if play services are not available.
	 * 
	 * @param rl		Listener receiving the registration id (null if registration failed)
	 */
	void getRegistrationId(RegistrationListener rl) 
	{		
		// When Play services are missing the listener is never called, so callers must not wait on
		// it.
		if (playServicesAvailable())
		{			
			String registrationId = null;
			// appVersionUnchanged also records the current version, so it must run before any
			// registration. After an app update the cached id is ignored and the device registers
			// again.
			if (appVersionUnchanged())
			{
				registrationId = TCCSharedPrefs.getInstance(context).getStringPreference(REGISTRATION_ID_PREF, null);
			}			
			
			if (registrationId != null)
			{
				// The listener must be non-null on both paths.
				rl.onRegistrationComplete(registrationId);
			}
			else
			{
				registerInBackground(rl);
			}
		}
	}
	
	private boolean playServicesAvailable()
	{
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		
	    if (resultCode != ConnectionResult.SUCCESS)
	    {
	        // Both failure kinds only log here; no resolution dialog is shown.
	        if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
	        {	        	
	        	Log.i("TCCGcmClient", "error: google play services not installed");	 
	        } 
	        else
	        {
	        	Log.i("TCCGcmClient", "error: device does not support google play services");
	        }
	        return false;
	    }
	    return true;
	}
		
	private boolean appVersionUnchanged()
	{
		int currentAppVersion;
		try
		{
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		    currentAppVersion = packageInfo.versionCode;
		}
		catch(PackageManager.NameNotFoundException nfe)
		{
			Log.e("TCCGcmClient", "could not get package name: app version comparison failed");
			throw new RuntimeException("could not get package name: " + nfe);
		}
	    
	    // -1 marks a version never stored. If stored and current are both 3 the result is true; a
	    // first run reads -1 and gives false. The current version is stored before returning, so
	    // the next call with the same version sees a match.
	    int registeredAppVersion =  TCCSharedPrefs.getInstance(context).getIntPreference(APP_VERSION_PREF, -1);
	    TCCSharedPrefs.getInstance(context).storeIntPreference(APP_VERSION_PREF, currentAppVersion);
	    return (currentAppVersion != -1 && registeredAppVersion != -1 && currentAppVersion == registeredAppVersion);
	}
	
	private void registerInBackground(final RegistrationListener rl) 
	{
	    new AsyncTask<Void, Void, String>() 
	    {
	        @Override
	        protected String doInBackground(Void... params) 
	        {
	        	String regId = null;
	            try 
	            {
	                // This is a blocking network call, which is why it runs in doInBackground
	                // rather than on the caller's thread.
	                regId = gcm.register(API_PROJECT_ID);
	                Log.i("TCCGcmClient", "device registered with registration id " + regId);
	                // The listener still gets the id from gcm.register whatever the backend
	                // answers; only the cache depends on the backend result.
	                sendRegistrationIdToBackend(regId);
	            }  
	            catch (IOException ioe) 
	            {
	                // On failure regId stays null and the listener receives null. The id cached
	                // for an earlier version goes, so the next call registers again.
	                Log.e("TCCGcmClient", "error: " + ioe.toString());
	                TCCSharedPrefs.getInstance(context).removePreference(REGISTRATION_ID_PREF);
	            }
	            
	            return regId;
	        }
	        
	        @Override
	        protected void onPostExecute(String regId)
	        {
	            // onPostExecute runs on the main thread, so listeners may touch the UI.
	            rl.onRegistrationComplete(regId);
	        }
	    }.execute(null, null, null); 
	}	

	private void sendRegistrationIdToBackend(String registrationId) 
	{
		final String regId = registrationId;
		// ANDROID_ID identifies the device to the backend as cyberoDeviceId, next to the GCM id.
		// For appId "42" the path is "/api/v1/apps/42/device".
		final String hwId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); 
		final String appId = TCCApplication.getInstance().getAppId();
		
	    // Build request
	    List<NameValuePair> parameter = new ArrayList<NameValuePair>(2);
	    parameter.add(new BasicNameValuePair("cyberoDeviceId", hwId));
	    parameter.add(new BasicNameValuePair("gcmDeviceId", regId));	    
	    	    	    
	    // Assign request a listener
	    TCCMechanics.sharedInstance().restCall("/api/v1/apps/" + appId + "/device", parameter, new TCCHttpClient.HttpConnectionListener() 
	    {	    	
			@Override
			public void onSuccess(JSONObject response) 
			{
				TCCSharedPrefs.getInstance(context).storeStringPreference(REGISTRATION_ID_PREF, regId);
			}

			@Override
			public void onFailure() 
			{
				// Clearing the cached id makes the next getRegistrationId call register and send
				// again.
				TCCSharedPrefs.getInstance(context).removePreference(REGISTRATION_ID_PREF);		
			}
		});
	}
}
