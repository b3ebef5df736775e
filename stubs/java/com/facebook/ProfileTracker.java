// Stand-in for the Facebook Android SDK's ProfileTracker (sign-in service, not rebuilt): the stand-in sets the
// current profile before the login callback runs, so a tracker made then sees no change.
package com.facebook;

public abstract class ProfileTracker {

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    /**
     * Nothing to stop here; the SDK's tracker unregisters its listener.
     */
    public void stopTracking() {
    }
}
