/*
 * Stand-in for the AdMob SDK (com.google.android.gms.ads) used by this app: it fills ad requests
 * locally on the main looper, an ad for each non-empty unit id whose texts name that unit, and
 * no-fill (error 3) for an empty id.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
