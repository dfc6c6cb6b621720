/* Stand-in for Google Play Services, which no registry here serves: only the members this app calls. */
package com.google.android.gms.common;

import android.content.Context;

/** Answers as a device that has Play Services installed. */
public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        // Always SUCCESS here, unlike Play Services, which checks the device.
        return ConnectionResult.SUCCESS;
    }

    public static boolean isUserRecoverableError(int errorCode) {
        return errorCode != ConnectionResult.SUCCESS;
    }
}
