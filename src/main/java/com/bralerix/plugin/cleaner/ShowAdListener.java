/*
 * Reads the fallback unit, activity and request code from the LoadAdListener that made it, and
 * ignores every callback except a successful load.
 */
package com.bralerix.plugin.cleaner;

import com.bralerix.plugin.R;
import com.bralerix.plugin.manager.AdManager;

import app.ads.AdCallback;

/**
 * Second-stage callback used after the primary unit fails. It shows the fallback unit with the
 * original request code.
 */
class ShowAdListener extends AdCallback {

    private final LoadAdListener loadListener;

    ShowAdListener(LoadAdListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onAdOpened() {

    }

    @Override
    public void onAdLoaded() {
        AdManager.getInstance()
            .showNativeAdActivity(loadListener.fallbackAdUnit, loadListener.activity, null, loadListener.requestCode);
        // Same transition override as the first stage, applied to the AdActivity stored there.
        loadListener.adActivity.overridePendingTransition(R.anim.ad_enter, R.anim.ad_exit);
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

    /**
     * There is no further fallback: if this unit fails too, nothing is shown.
     */
    @Override
    public void onAdFailed() {

    }
}
