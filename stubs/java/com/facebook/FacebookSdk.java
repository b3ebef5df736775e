// Stand-in for the Facebook Android SDK's FacebookSdk (sign-in service, not rebuilt): nothing to initialise.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    /**
     * Does nothing in this stub, unlike the SDK, which sets itself up here.
     */
    public static void sdkInitialize(Context applicationContext) {
    }
}
