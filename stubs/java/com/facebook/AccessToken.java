// Stand-in for the Facebook Android SDK's AccessToken (sign-in service, not rebuilt): names the signed-in test
// account, whose e-mail GraphRequest's "me" request answers with.
package com.facebook;

public class AccessToken {

    private final String userId;
    final String email;

    public AccessToken(String userId, String email) {
        this.userId = userId;
        this.email = email;
    }

    public String getUserId() {
        return userId;
    }
}
