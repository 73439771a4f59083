/*
 * Stand-in for the AdMob SDK (com.google.android.gms.ads) used by this app: it fills ad requests
 * locally on the main looper, an ad for each non-empty unit id whose texts name that unit, and
 * no-fill (error 3) for an empty id.
 */
package com.google.android.gms.ads;

public final class VideoController {

    private final boolean hasVideoContent;

    public VideoController(boolean hasVideoContent) {
        this.hasVideoContent = hasVideoContent;
    }

    public boolean hasVideoContent() {
        return hasVideoContent;
    }
}
