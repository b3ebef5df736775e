// Stand-in for Google Play services' OptionalPendingResult (sign-in service, not rebuilt): done when it holds
// a result.
package com.google.android.gms.common.api;

public class OptionalPendingResult<R> extends PendingResult<R> {

    public OptionalPendingResult(R result) {
        super(result);
    }

    public boolean isDone() {
        return result != null;
    }

    public R get() {
        return result;
    }
}
