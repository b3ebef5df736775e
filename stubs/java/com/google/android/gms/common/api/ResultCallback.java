// Stand-in for Google Play services' ResultCallback (sign-in service, not rebuilt).
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
