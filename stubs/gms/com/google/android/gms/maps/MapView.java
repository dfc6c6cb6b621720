/* Stand-in for Google Play Services, which no registry here serves: only the members this app calls. */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

/** A view that holds one GoogleMap; it draws no tiles. */
public class MapView extends ViewGroup {
    private GoogleMap map;

    public MapView(Context context) {
        super(context);
    }

    public void onCreate(Bundle savedInstanceState) {
        map = new GoogleMap();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /** Null until onCreate. */
    public GoogleMap getMap() {
        return map;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).layout(0, 0, r - l, b - t);
    }
}
