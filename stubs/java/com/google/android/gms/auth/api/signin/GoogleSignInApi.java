// Stand-in for Google Play services' GoogleSignInApi (sign-in service, not rebuilt). It signs in only the account
// a test has given it with setTestAccount(email, id); with none given, sign-in fails. There is never a cached
// sign-in, so silentSignIn() is not done.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    private static String testEmail;
    private static String testId;

    /** Test hook: the Google account the next sign-ins sign in (null id: none, sign-ins fail). */
    public static void setTestAccount(String email, String id) {
        testEmail = email;
        testId = id;
    }

    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        return new OptionalPendingResult<GoogleSignInResult>(null);
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        return new GoogleSignInResult(testId == null ? null : new GoogleSignInAccount(testEmail, testId));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<Status>(new Status());
    }
}
