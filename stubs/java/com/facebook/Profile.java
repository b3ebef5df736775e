// Stand-in for the Facebook Android SDK's Profile (sign-in service, not rebuilt): the current profile is the
// signed-in test account's, set by LoginManager at sign-in and cleared at log-out.
package com.facebook;

public class Profile {

    private static Profile currentProfile;

    private final String id;

    public Profile(String id) {
        this.id = id;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        currentProfile = profile;
    }

    public String getId() {
        return id;
    }
}
