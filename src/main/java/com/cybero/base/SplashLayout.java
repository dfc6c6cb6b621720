/*
 * Shows a splash screen while the shared document and module set are prepared off the UI thread,
 * then opens the first layout activity and finishes itself. onResume starts InitDocTask, whose
 * background step may check for an update, builds the modules from the document and creates the
 * root layout; its onPostExecute, back on the UI thread, sets the initDone flag on the
 * TCCApplication singleton. The delayed launch runnable calls startFirstLayout, which waits on
 * that flag. The splash therefore stays up for at least MINIMUM_SPLASH_TIME after resuming, and
 * until initialisation ends.
 */
package com.cybero.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

public class SplashLayout extends Activity {
    public static final long MINIMUM_SPLASH_TIME = 5500;
    public boolean isPush = false;
    private final Handler handler = new Handler();
    private final Runnable launch = new Runnable() {
        @Override // java.lang.Runnable
        public void run() {
            SplashLayout.this.startFirstLayout();
        }
    };

    @Override // android.app.Activity
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent();
        AppUtils.initAppUtils(this);
        setContentView(R.layout.splash);
        LinearLayout myView = (LinearLayout) findViewById(R.id.splashLayout);
        // OnLayoutChangeListener exists only from API 11, so on older devices the screen height is
        // not recorded here.
        if (Build.VERSION.SDK_INT >= 11) {
            myView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override // android.view.View.OnLayoutChangeListener
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // A layout pass whose bounds are all zero is skipped, so the stored height is
                    // never zero.
                    if (left != 0 || top != 0 || right != 0 || bottom != 0) {
                        Math.min(right, bottom);
                        // The larger of the right and bottom edges is stored, so bounds ending at
                        // 720 and 1280 give 1280 in either orientation.
                        int mx = Math.max(right, bottom);
                        TCCApplication.getInstance().setScreenHeight(mx);
                    }
                }
            });
        }
    }

    @Override // android.app.Activity
    protected void onResume() {
        super.onResume();
        TCCApplication.getInstance().initDocument();
        if (getIntent().hasExtra("isPush")) {
            this.isPush = true;
        } else {
            this.isPush = false;
        }
        // Any non-zero argument makes doInBackground skip checkForUpdate, so a push launch passes
        // 77 and a normal launch passes 0.
        new InitDocTask().execute(Integer.valueOf(this.isPush ? 77 : 0));
    }

    @Override // android.app.Activity
    protected void onPostResume() {
        super.onPostResume();
        // The launch is delayed by MINIMUM_SPLASH_TIME (5500 ms) counted from onPostResume; a
        // pause cancels it and the next resume schedules it again.
        handler.postDelayed(launch, MINIMUM_SPLASH_TIME);
    }

    @Override // android.app.Activity, android.content.ComponentCallbacks
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void handleIntent() {
        // Because onNewIntent also calls this, an intent carrying EXIT closes a splash that is
        // already running; in onCreate the rest of the method still runs after finish.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
        }
    }

    @Override // android.app.Activity
    protected void onNewIntent(Intent intent) {
        // The new intent is stored first so that handleIntent and a later startFirstLayout read
        // its extras.
        setIntent(intent);
        handleIntent();
    }

    @Override // android.app.Activity
    protected void onPause() {
        super.onPause();
        // Passing null removes every pending post, including launch, so a paused splash never
        // opens a layout until onPostResume posts it again.
        handler.removeCallbacksAndMessages(null);
    }

    private void launchLayout(long catID, String instanceID, String className) throws ClassNotFoundException {
        // The class name is resolved inside this package, so it must name a class in
        // com.cybero.base or launching throws ClassNotFoundException.
        Intent i = new Intent(this, Class.forName("com.cybero.base." + className));
        // The target activity receives the category ID, the layout instance ID and a scroll
        // position of 0.
        i.putExtra("com.cybero.base.catID", catID);
        i.putExtra("com.cybero.base.instanceID", instanceID);
        i.putExtra("com.cybero.base.scrollViewPosition", 0L);
        startActivity(i);
    }

    private void startFirstLayout() {
        // Until InitDocTask.onPostExecute sets initDone, this looks again every 100 ms, leaving
        // the UI thread free to run that callback.
        if (!TCCApplication.getInstance().initDone) {
            handler.postDelayed(launch, 100L);
            return;
        }
        String className = TCCApplication.getInstance().theModules().getRootLayoutClass();
        try {
            int catID = (int) TCCApplication.getInstance().theDoc().homeCategory().ID;
            // A StartScreen extra overrides the home category and its layout class. The ID is read
            // as an int, so a long home ID is narrowed.
            if (getIntent().hasExtra("StartScreen")) {
                catID = getIntent().getIntExtra("StartScreen", catID);
                className = TCCApplication.getInstance().theModules().layoutClassNameForCategoryID(catID);
            }
            // The start layout is pushed before the activity is launched.
            TCCApplication.getInstance().theModules().pushStartLayout();
            launchLayout(catID, TCCApplication.getInstance().theModules().layoutInstanceIDForCategoryID(catID), className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // finish runs whether or not the launch succeeded.
        finish();
    }

    /**
     * Being static, the task keeps no reference to the activity and shares all of its state
     * through the TCCApplication singleton.
     */
    private static class InitDocTask extends AsyncTask<Integer, Integer, TCCDocument> {
        private InitDocTask() {
        }

        @Override // android.os.AsyncTask
        protected TCCDocument doInBackground(Integer... params) {
            // When there are no params or the first is 0, an update check runs before the document
            // is read.
            if (params == null || params[0].intValue() == 0) {
                TCCApplication.getInstance().checkForUpdate();
            }
            TCCDocument doc = TCCApplication.getInstance().theDoc();
            // The modules must be set before createRootLayout, since that call reaches them
            // through theModules.
            TCCApplication.getInstance().setTheModules(TCCMechanics.initWithDocument(doc));
            TCCApplication.getInstance().theModules().createRootLayout();
            return doc;
        }

        @Override // android.os.AsyncTask
        protected void onProgressUpdate(Integer... values) {
        }

        @Override // android.os.AsyncTask
        protected void onPostExecute(TCCDocument result) {
            TCCApplication.getInstance().initGCM();
            // Because initDone is set last, startFirstLayout continues only after initGCM has run.
            TCCApplication.getInstance().initDone = true;
        }
    }
}
