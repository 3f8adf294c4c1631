// Stand-in for Google Play services (not served on Maven Central): the members the app calls. The
// advertising id is one random id per process, with ad tracking not limited.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
