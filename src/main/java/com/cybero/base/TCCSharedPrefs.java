/*
 * Wraps Android SharedPreferences in a lazily created singleton. Each store or get method first
 * logs the key with the value or default. It then opens the preference file named by the
 * application's app id in private mode. Writes use commit, so every store or remove blocks until
 * the value is written and returns whether that succeeded. Getters return the caller's default
 * when the key is absent.
 */
package com.cybero.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class TCCSharedPrefs {

	private static TCCSharedPrefs instance = null;
	private Context context;
	
	/**
	 * The context from the first call is kept for the life of the process; contexts passed later
	 * are ignored. The null check is not synchronized, so two threads calling this together for
	 * the first time can each build an instance.
	 */
	public static TCCSharedPrefs getInstance(Context context){
		if (TCCSharedPrefs.instance == null){
			TCCSharedPrefs.instance = new TCCSharedPrefs(context);
		}
		
		return TCCSharedPrefs.instance;
	}
	
	private TCCSharedPrefs(Context context){
		this.context = context;
	}
	
	/**
	 * Returns commit's result. Removing a key that is not stored still commits and does not count
	 * as a failure.
	 */
	boolean removePreference(String key){
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.remove(key);
		return editor.commit();		
	}
	
	boolean storeStringPreference(String key, String value){
		logStore(key, value);
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putString(key, value);
		return editor.commit();
	}
	
	boolean storeBoolPreference(String key, boolean value){
		logStore(key, value);
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putBoolean(key, value);
		return editor.commit();
	}
	
	boolean storeIntPreference(String key, int value){
		logStore(key, value);
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putInt(key, value);
		return editor.commit();
	}
	
	boolean storeLongPreference(String key, long value){
		logStore(key, value);
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putLong(key, value);
		return editor.commit();
	}

	boolean storeFloatPreference(String key, float value){
		logStore(key, value);
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putFloat(key, value);
		return editor.commit();
	}
		
	String getStringPreference(String key, String defaultValue){
		logGet(key, defaultValue);
		return getSharedPreferences().getString(key, defaultValue);
	}
	
	boolean getBoolPreference(String key, boolean defaultValue){
		logGet(key, defaultValue);
		return getSharedPreferences().getBoolean(key, defaultValue);
	}	
	
	int getIntPreference(String key, int defaultValue){
		logGet(key, defaultValue);
		return getSharedPreferences().getInt(key, defaultValue);
	}

	long getLongPreference(String key, long defaultValue){
		logGet(key, defaultValue);
		return getSharedPreferences().getLong(key, defaultValue);
	}
	
	float getFloatPreference(String key, float defaultValue){
		logGet(key, defaultValue);
		return getSharedPreferences().getFloat(key, defaultValue);
	}
	
	// private
	private SharedPreferences getSharedPreferences(){
		// The file name is looked up on every access, so a different app id from TCCApplication
		// switches to a different preference file.
		String appId = TCCApplication.getInstance().getAppId();
		return context.getSharedPreferences(appId, Context.MODE_PRIVATE);
	}	
	
	private void logStore(String key, Object value){
		Log.i("TCCSharedPrefs", "storing preference " + key + " with value " + value);		
	}

	private void logGet(String key, Object defaultValue){
		// Only the default is logged, not the value actually read, so the log cannot confirm what
		// was stored.
		Log.i("TCCSharedPrefs", "getting preference " + key + " default is " + defaultValue);		
	}	
}
