/* Stand-in for Google Play Services, which no registry here serves: only the members this app calls. */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
