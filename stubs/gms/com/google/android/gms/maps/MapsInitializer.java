/* Stand-in for Google Play Services, which no registry here serves: only the members this app calls. */
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

public class MapsInitializer {
    /**
     * Never throws here; Play Services throws when it is unavailable.
     */
    public static void initialize(Context context) throws GooglePlayServicesNotAvailableException {
    }
}
