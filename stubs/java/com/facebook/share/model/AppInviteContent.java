// Stand-in for the Facebook Android SDK's AppInviteContent (invite service, not rebuilt): the invite's links.
package com.facebook.share.model;

public class AppInviteContent {

    private AppInviteContent() {
    }

    public static class Builder {
        /**
         * Both setters ignore their argument here, unlike the SDK's builder.
         */
        public Builder setApplinkUrl(String applinkUrl) {
            return this;
        }

        public Builder setPreviewImageUrl(String previewImageUrl) {
            return this;
        }

        public AppInviteContent build() {
            return new AppInviteContent();
        }
    }
}
