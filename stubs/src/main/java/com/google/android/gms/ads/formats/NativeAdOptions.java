/*
 * Stand-in for the AdMob SDK (com.google.android.gms.ads.formats) used by this app: native ads
 * filled locally, whose texts name the ad unit they were requested for.
 */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

/**
 * The SDK class offers getters for these settings, but this stub only stores them and gives no way
 * to read them back.
 */
public final class NativeAdOptions {

    private final boolean requestMultipleImages;
    private final VideoOptions videoOptions;
    private final int adChoicesPlacement;

    private NativeAdOptions(Builder builder) {
        this.requestMultipleImages = builder.requestMultipleImages;
        this.videoOptions = builder.videoOptions;
        this.adChoicesPlacement = builder.adChoicesPlacement;
    }

    public static final class Builder {
        private boolean requestMultipleImages;
        private VideoOptions videoOptions;
        private int adChoicesPlacement = 1;

        public Builder setRequestMultipleImages(boolean requestMultipleImages) {
            this.requestMultipleImages = requestMultipleImages;
            return this;
        }

        public Builder setVideoOptions(VideoOptions videoOptions) {
            this.videoOptions = videoOptions;
            return this;
        }

        public Builder setAdChoicesPlacement(int adChoicesPlacement) {
            this.adChoicesPlacement = adChoicesPlacement;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(this);
        }
    }
}
