// Stand-in for Google Play services' PendingResult (sign-in service, not rebuilt): a result already at hand.
package com.google.android.gms.common.api;

public class PendingResult<R> {

    final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
