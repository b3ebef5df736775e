// Stand-in for Google Play services' ConnectionResult (sign-in service, not rebuilt): why a connection failed.
package com.google.android.gms.common;

public class ConnectionResult {
}
