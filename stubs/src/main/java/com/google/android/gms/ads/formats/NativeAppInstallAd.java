/*
 * Stand-in for the AdMob SDK (com.google.android.gms.ads.formats) used by this app: native ads
 * filled locally, whose texts name the ad unit they were requested for.
 */
package com.google.android.gms.ads.formats;

import android.graphics.Color;

import com.google.android.gms.ads.VideoController;

public class NativeAppInstallAd extends NativeAd {

    public NativeAppInstallAd(String adUnitId) {
        super(adUnitId);
    }

    @Override
    public String getCallToAction() {
        return "Install";
    }

    public Image getIcon() {
        return new ColorImage(Color.DKGRAY);
    }

    public VideoController getVideoController() {
        return new VideoController(false);
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
