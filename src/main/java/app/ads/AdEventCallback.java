/*
 * Events of one ad request or show, as AdManager reports them.
 */
package app.ads;

public interface AdEventCallback {

    void onAdLoaded();

    void onAdFailed();

    void onAdClicked();

    void onAdClosed();

    void onAdOpened();

    void onAdLoading(boolean isLoading);
}
