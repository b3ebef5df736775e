// Stand-in for the Facebook Android SDK's LoginManager (sign-in service, not rebuilt). It signs in only the
// account a test has given it with setTestAccount(email, id); with none given, a login is cancelled.
// Results arrive later on the main thread, as the real login's do.
package com.facebook.login;

import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

public class LoginManager {

    private static final LoginManager instance = new LoginManager();
    private static String testEmail;
    private static String testId;

    public static LoginManager getInstance() {
        return instance;
    }

    /** Test hook: the Facebook account the next logins sign in (null id: none, logins are cancelled). */
    public static void setTestAccount(String email, String id) {
        testEmail = email;
        testId = id;
    }

    public void logIn(final FacebookCallback<LoginResult> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (testId == null) {
                    callback.onCancel();
                    return;
                }
                Profile.setCurrentProfile(new Profile(testId));
                callback.onSuccess(new LoginResult(new AccessToken(testId, testEmail)));
            }
        });
    }

    public void logOut() {
        Profile.setCurrentProfile(null);
    }
}
