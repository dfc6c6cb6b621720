/*
 * Shows a map of one category and its subcategories, built by default as a WebView that loads a
 * bundled HTML page. The page reads the category and property JSON through a JavaScript bridge
 * named "TCMMaps" and calls openCategory on it to navigate. prepareWithFrame must run first: it
 * picks the base category and builds the view, and applyLayout, pause and resume then forward to
 * whichever view the useNativeMap flag selected. The native path initializes Google Maps and falls
 * back to the web map when Play Services is unavailable.
 */
package com.cybero.base;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.MapsInitializer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONObject;

public class TCMMaps extends TCCModule {
    // Constants
    private static final String LOG_TAG = "TCMMaps";
    private static final boolean hasAPIKey = false;
    private static final String WEBMAP_URL = "file:///android_asset/WebMap.html";

    // Variables
    private boolean useNativeMap = false;
    /**
     * Exists only when useNativeMap is true, and applyLayout, pause and resume use it on that path
     * without a null check, so prepareWithFrame must have built it first.
     */
    private TCMSNativeMapView nativeMapView = null;
    private TCWebView webMapView = null;
    /**
     * The caller's own properties map, not a copy; setupWebMap adds modHeight and modWidth keys to
     * it.
     */
    private HashMap<String, Object> properties;
    private HashMap<String, Object> values;
    private Context ctx;
    /**
     * Must be non-null before setupWebMap runs, since categoryToJSON reads its fields directly.
     */
    private TCCCategory baseCategory;

    public TCMMaps(Context context) {
        super(context);
        ctx = context;
    }

    @Override
    public TCCModule prepareWithFrame(TCCModuleFrame moduleFrame, HashMap<String, Object> moduleValues, TCCDocumentPosition docPos, HashMap<String, Object> moduleProperties) {
        super.prepareWithFrame(moduleFrame, moduleValues, docPos, moduleProperties);

        frame = moduleFrame.visibleFrame;
        properties = moduleProperties;
        values = moduleValues;
        fixedHeight = (int)frame.size.height;

        baseCategory = null;
        TCCDocument theDoc = TCCApplication.getInstance().theDoc();
        // An explicit CategoryID value wins; if it names no category, the category of the document
        // position is used instead. A non-numeric CategoryID makes parseInt throw
        // NumberFormatException.
        if (moduleValues.get("CategoryID") != null) {
            baseCategory = theDoc.findCategoryByID(Integer.parseInt(getValueString("CategoryID")));
        }
        if (baseCategory  == null) {
            baseCategory = theDoc.findCategoryByID(docPos.categoryID);
        }

        // The flag is cleared here, so prepareWithFrame builds the web map.
        useNativeMap = false;
        if (useNativeMap) {
            setupNativeMap();
        }
        else {
            setupWebMap();
        }

        return this;

    }

    @Override
    public void applyLayout(CGRect frame) {
        Log.d(LOG_TAG, "applyLayout(): called");
        super.applyLayout(frame);

        int x = frame.origin.x;
        int y = frame.origin.y;
        int h = (int)frame.size.height;
        int w = (int)frame.size.width;
        Log.d(LOG_TAG, "Frame h:" + h + " w:" +w);

        // An empty or negative rect skips layout entirely, which leaves the child view at its
        // previous bounds.
        if (h <= 0 || w <= 0) {
            return;
        }

        if (useNativeMap) {
            // Makes sure the map exists before the native view is laid out.
            nativeMapView.setupMapIfNeeded();
            nativeMapView.layout(x, y, x + w, y + h);
            logViewSizes(nativeMapView);
        }
        else {
            webMapView.layout(x, y, x + w, y + h);
            logViewSizes(webMapView);
        }

    }

    /**
     * Looks up a public no-argument WebView method by name and invokes it on the web map.
     * Reflection failures are logged and swallowed, and nothing happens when no web view exists.
     */
    private void callHiddenWebViewMethod(String name){
        if (webMapView != null){
            try {
                Method method = WebView.class.getMethod(name);
                method.invoke(webMapView);
            } catch (NoSuchMethodException e) {
                Log.e("cybero", "No such method: " + name, e);
            } catch (IllegalAccessException e) {
                Log.e("cybero", "Illegal Access: " + name, e);
            } catch (InvocationTargetException e) {
                Log.e("cybero", "Invocation Target Exception: " + name, e);
            }
        }
    }

    @Override
    public void pause() {
        Log.d(LOG_TAG, "pause(): called");
        super.pause();

        if (useNativeMap) {
            nativeMapView.onPause();
        }
        else {
            // onPause and onResume are public WebView API only from Honeycomb on, so older
            // versions reach them through reflection.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                webMapView.onPause();
            } else {
                callHiddenWebViewMethod("onPause");
            }
        }

    }

    @Override
    public void resume() {
        Log.d(LOG_TAG, "resume(): called");
        super.resume();

        if (useNativeMap) {
            nativeMapView.setupMapIfNeeded();
            nativeMapView.onResume();
        }
        else {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                webMapView.onResume();
            } else {
                callHiddenWebViewMethod("onResume");
            }
        }

    }

    /**
     * Only logs the incoming size; the frame itself is stored by the superclass.
     */
    @Override
    public void setFrame(CGRect frame) {
        Log.d(LOG_TAG, "setFrame(): called");

        int h = (int) frame.size.height;
        int w = (int) frame.size.width;
        Log.d(LOG_TAG, "Frame h:" + h + " w:" + w);

        super.setFrame(frame);
    }

    private void setupWebMap() {
        Log.d(LOG_TAG, "setupWebMap(): called");

        // Destroys any earlier web view so that a repeated setup does not leave a second one
        // alive.
        if (webMapView != null) {
            webMapView.destroy();
            webMapView = null;
        }

        webMapView = new TCWebView(ctx);
        AppUtils.basicInitWebview(webMapView);
        webMapView.setWebViewClient(new WebViewClient() {
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(ctx, "WebMap error:" + description, Toast.LENGTH_SHORT).show();
            }
        });
        webMapView.setScrolling(true);
        // The layout params take the raw frame size, while the modHeight and modWidth values sent
        // to the page are first passed through makePixel.
        webMapView.setLayoutParams(new LinearLayout.LayoutParams((int)frame.size.width, (int)frame.size.height));
        addView(webMapView);

        int mod_h = makePixel((int)frame.size.height);
        int mod_w = makePixel((int)frame.size.width);

        // These keys are put into properties before it is serialized on the next line, which is
        // the only way the page receives them.
        properties.put("modHeight", new Integer(mod_h));
        properties.put("modWidth", new Integer(mod_w));
        // The bridge is registered before loadUrl so the page's scripts can find it. Its JSON
        // strings are snapshots taken now, so later category or property changes don't reach the
        // page.
        webMapView.addJavascriptInterface(new JavaScriptInterface(ctx, categoryToJSON(baseCategory), propertiesToJSON(properties)), "TCMMaps");
        webMapView.loadUrl(WEBMAP_URL);
        webMapView.stopActivityView();
    }

    private void setupNativeMap() {
        try {
            MapsInitializer.initialize(ctx);
        } catch (GooglePlayServicesNotAvailableException e) {
            Log.e(LOG_TAG, "setupNativeMap(): GooglePlayServicesNotAvailableException");
            // On failure the flag is cleared so later lifecycle calls go to the web view.
            useNativeMap = false; // fall back to the WebMap
            setupWebMap();
            return;
        }
        nativeMapView = new TCMSNativeMapView(ctx, this.delegate);
        nativeMapView.onCreate(null);
        nativeMapView.init(baseCategory, properties);
        addView(nativeMapView);
    }

    /**
     * Builds the JSON by hand. ID is a bare number, Title and Description pass through
     * AppUtils.jsonString, and MapInfo is inserted as is. For example, category 5 with two
     * subcategories gives {"ID":5,...,"Subcategories":[{"ID":..},{"ID":..}]}, and a category with
     * none gives "Subcategories":[].
     */
    private String categoryToJSON(TCCCategory category) {
        String catJSON = "";
        String subCatJSON = "";

        catJSON += ("\"ID\":" + category.ID()) + "," +
                ("\"Title\":\"" + AppUtils.jsonString(category.Title()) + "\"") + "," +
                ("\"Description\":\"" + AppUtils.jsonString(category.Description()) + "\"") + "," +
                ("\"MapInfo\":\"" + category.MapInfo() + "\"");


        // The array is presized from countOfSubcategories, so toArray fills it in place when the
        // collection has the same size.
        TCCCategory [] subCats = new TCCCategory[category.countOfSubcategories()];
        if (category.Subcategories() != null) subCats = category.Subcategories().toArray(subCats);
        for (int i = 0; i < subCats.length; i++) {
            TCCCategory subCat = subCats[i];
            subCatJSON += "{" + ("\"ID\":" + subCat.ID()) + "," +
                    ("\"Title\":\"" + AppUtils.jsonString(subCat.Title()) + "\"") + "," +
                    ("\"Description\":\"" + AppUtils.jsonString(subCat.Description()) + "\"") + "," +
                    ("\"MapInfo\":\"" + subCat.MapInfo() + "\"")
                    + "}";
            // A comma goes between entries but not after the last, which keeps the array valid
            // JSON.
            if (i < (subCats.length - 1))
                subCatJSON += ",";
        }

        return "{" + catJSON + "," +
                ("\"Subcategories\":[" + subCatJSON + "]") +
                "}";
    }

    /**
     * JSONObject builds the JSON text from the map entries.
     */
    private String propertiesToJSON(HashMap<String,Object> p) {
        JSONObject object = new JSONObject(p);
        return object.toString();
    }

    private void logViewSizes(View v) {
        Log.d(LOG_TAG, "ViewSizes:Width:"+ v.getWidth() + " ViewSizes:Height:" + v.getHeight());
    }

    private class JavaScriptInterface {
        Context ctx;
        String categoriesJSON, propertiesJSON;
        JavaScriptInterface(Context ctx, String catJSON, String propJSON) {
            this.ctx = ctx;
            categoriesJSON = catJSON;
            propertiesJSON = propJSON;
        }

        @JavascriptInterface
        public String getCategoriesJSON()
        {
            return categoriesJSON;
        }

        @JavascriptInterface
        public String getPropertiesJSON()
        {
            return propertiesJSON;
        }

        @JavascriptInterface
        public void log(String msg) {
            Log.d(LOG_TAG, "Javascript_log: " + msg);
        }

        /**
         * Hops to the UI thread through post before touching the document or delegate. The id must
         * be a decimal integer string, and the new position always starts at node 0. Nothing
         * happens when no delegate is set.
         */
        @JavascriptInterface
        public void openCategory(final String id) {
            if (delegate != null) {
                TCMMaps.this.post(new Runnable() {
                    @Override
                    public void run() {
                        TCCDocumentPosition nextPosition = new TCCDocumentPosition();
                        nextPosition.categoryID = Integer.parseInt(id);
                        nextPosition.nodeID = 0;
                        TCCApplication.getInstance().theDoc().setContentPosition(nextPosition);
                        delegate.navigationDidFinish(null, nextPosition);
                    }
                });
            }

        }
    }
}
