/*
 * AdEventCallback with an empty default for every event, so callers override only the events
 * they care about. setLoading reports onAdLoading; the other extra hooks (onBidderLoaded and the
 * state notifications) are empty as well.
 */
package app.ads;

public class AdCallback implements AdEventCallback {

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdFailed() {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdLoading(boolean isLoading) {
    }

    public void onBidderLoaded() {
    }

    public void setLoading(boolean loading) {
        onAdLoading(loading);
    }

    public void onAdLoadResult(boolean loaded) {
    }

    public void onAdCacheChecked(boolean noneCachedAd) {
    }

    public void onAdStateChanged(boolean changed) {
    }

    public void onAdStatusChanged(boolean reLoad) {
    }
}
