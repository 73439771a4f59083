/*
 * Stand-in for the AdMob SDK (com.google.android.gms.ads) used by this app: it fills ad requests
 * locally on the main looper, an ad for each non-empty unit id whose texts name that unit, and
 * no-fill (error 3) for an empty id.
 */
package com.google.android.gms.ads;

public final class VideoOptions {

    private final boolean startMuted;

    private VideoOptions(Builder builder) {
        this.startMuted = builder.startMuted;
    }

    public static final class Builder {
        private boolean startMuted = true;

        public Builder setStartMuted(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions(this);
        }
    }
}
