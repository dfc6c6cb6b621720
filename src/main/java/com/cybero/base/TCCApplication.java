/*
 * Keeps the app-wide state that screens reach through the static getInstance: the document, the
 * navigation mechanics, the current layout and a screen height override. onCreate must run before
 * getInstance or getAppStyles is used, and initDocument before getAppId or checkForUpdate, which
 * read fields of the document. The reading position is saved to and restored from shared
 * preferences under four integer keys.
 */
package com.cybero.base;

import android.app.Application;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;

/**
 * The application: holds the document, the navigation mechanics, the current layout and the
 * screen size, and starts the content update and the push registration.
 */
public class TCCApplication extends Application {
	/**
	 * Set in onCreate, and null until the platform creates the application.
	 */
	private static TCCApplication instance;

	public boolean initDone = false;
	public boolean kSetScrollPosition = true;

	private TCCDocument theDoc;
	private TCCMechanics theModules;
	private TCCLayout currentLayout;
	/**
	 * Zero means no override, so getScreenRect falls back to the display height.
	 */
	private int screenHeight = 0;

	public static TCCApplication getInstance() {
		return instance;
	}

	/**
	 * The document's theme, or an empty one when the document has none.
	 */
	public static TCCAppStyles getAppStyles() {
		TCCDocument doc = instance.theDoc();
		// This also covers a document that initDocument has not made yet.
		if (doc == null || doc.defaultAppStyles() == null) return new TCCAppStyles();
		return doc.defaultAppStyles();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public TCCDocument theDoc() {
		return theDoc;
	}

	public void initDocument() {
		theDoc = new TCCDocument(this);
	}

	public TCCMechanics theModules() {
		return theModules;
	}

	public void setTheModules(TCCMechanics modules) {
		theModules = modules;
	}

	public String getAppId() {
		return theDoc.identifier;
	}

	public void checkForUpdate() {
		// Both callbacks only log the outcome, so the app state does not change here.
		TCCContentUpdater.getInstance().checkForUpdate(getAppId(), theDoc.versionNumber, this, new TCCContentUpdater.TCCContentUpdaterListener() {
			@Override
			public void onSuccess(String availableVersion) {
				Log.d("cybero", "content version on the backend: " + availableVersion);
			}

			@Override
			public void onFailure(String failure) {
				Log.d("cybero", "content update failed: " + failure);
			}
		});
	}

	public void initGCM() {
		new TCCGcmClient(this).getRegistrationId(new TCCGcmClient.RegistrationListener() {
			@Override
			public void onRegistrationComplete(String registrationId) {
				Log.d("cybero", "push registration id: " + registrationId);
			}
		});
	}

	/**
	 * The display width, and the height that setScreenHeight gave or else the display height.
	 */
	public Rect getScreenRect() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// With a 720 by 1280 display and setScreenHeight(1100), the rect is 0,0,720,1100, and
		// setScreenHeight(0) brings back the display height.
		return new Rect(0, 0, metrics.widthPixels, screenHeight > 0 ? screenHeight : metrics.heightPixels);
	}

	public void setScreenHeight(int height) {
		screenHeight = height;
	}

	public boolean showPhoneStatus() {
		return true;
	}

	public TCCLayout getCurrentLayout() {
		return currentLayout;
	}

	public void setCurrentLayout(TCCLayout layout) {
		currentLayout = layout;
	}

	public void storeContentPosition(TCCDocumentPosition pos) {
		TCCSharedPrefs prefs = TCCSharedPrefs.getInstance(this);
		// These keys must match the ones readContentPosition reads.
		prefs.storeIntPreference("PositionNode", pos.nodeID);
		prefs.storeIntPreference("PositionCategory", pos.categoryID);
		prefs.storeIntPreference("PositionLayout", pos.layoutInstance);
		prefs.storeIntPreference("PositionScroll", pos.scrollViewPosition);
	}

	public TCCDocumentPosition readContentPosition() {
		TCCSharedPrefs prefs = TCCSharedPrefs.getInstance(this);
		// Any key missing from preferences reads as 0, so a first start gives node 0, category 0,
		// layout 0 and scroll 0.
		TCCDocumentPosition pos = new TCCDocumentPosition(prefs.getIntPreference("PositionNode", 0), prefs.getIntPreference("PositionCategory", 0));
		pos.layoutInstance = prefs.getIntPreference("PositionLayout", 0);
		pos.scrollViewPosition = prefs.getIntPreference("PositionScroll", 0);
		return pos;
	}
}
