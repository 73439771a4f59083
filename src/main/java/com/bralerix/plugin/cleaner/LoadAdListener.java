/*
 * First-stage callback for an ad request from AdActivity.showInterstitialAd: on load it shows the
 * ad activity, and on failure it starts loading the fallback unit. It keeps every request detail
 * in package-visible fields so the ShowAdListener it creates can reuse them.
 */
package com.bralerix.plugin.cleaner;

import android.app.Activity;

import com.bralerix.plugin.R;
import com.bralerix.plugin.manager.AdManager;

import app.ads.AdCallback;

class LoadAdListener extends AdCallback {

    /**
     * When showInterstitialAd builds this listener, adActivity and activity are the same object.
     */
    final AdActivity adActivity;
    final int adUnit;
    final Activity activity;
    final int requestCode;
    final int fallbackAdUnit;

    LoadAdListener(AdActivity adActivity, int adUnit, Activity activity, int requestCode, int fallbackAdUnit) {
        this.adActivity = adActivity;
        this.adUnit = adUnit;
        this.activity = activity;
        this.requestCode = requestCode;
        this.fallbackAdUnit = fallbackAdUnit;
    }

    @Override
    public void onAdLoaded() {
        // Shows the loaded ad with the request code and then replaces the activity
        // transition with custom animations.
        AdManager.getInstance().showNativeAdActivity(adUnit, activity, null, requestCode);
        adActivity.overridePendingTransition(R.anim.ad_enter, R.anim.ad_exit);
    }

    @Override
    public void onAdFailed() {
        // Try the fallback ad unit instead
        AdManager.getInstance().loadNativeAd(activity, fallbackAdUnit, new ShowAdListener(this));
    }

    /**
     * Open, click, close and cache-check events are ignored.
     */
    @Override
    public void onAdOpened() {

    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdCacheChecked(boolean noneCachedAd) {

    }
}
