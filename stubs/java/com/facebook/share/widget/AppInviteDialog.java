// Stand-in for the Facebook Android SDK's AppInviteDialog (invite service, not rebuilt): it can always show, and
// the user dismisses it: show() reports onCancel(), later on the main thread, to the last registered callback.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {

    public static class Result {
    }

    private static FacebookCallback<Result> callback;

    public AppInviteDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        AppInviteDialog.callback = callback;
    }

    /**
     * Always true here, unlike the SDK, which checks whether the device can show the dialog.
     */
    public static boolean canShow() {
        return true;
    }

    public static void show(Activity activity, AppInviteContent content) {
        final FacebookCallback<Result> shown = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (shown != null) {
                    shown.onCancel();
                }
            }
        });
    }
}
