/*
 * Base ad source of the ad handlers: it has no ad of its own, so it is never ready and loads
 * nothing. AdRequestLoader overrides it with the theme-apply ads of AdManager.
 */
package app.ads;

import app.AdConfig;

public class AdRequestProvider {

    public boolean isReady() {
        return false;
    }

    public boolean loadAd(AdCallback callback) {
        return false;
    }

    public boolean isEnabled() {
        return AdConfig.adEnabled;
    }
}
