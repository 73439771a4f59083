/*
 * Decides, through AdManager, whether a theme-apply ad can be shown, and shows it.
 * AdConfig.useNativeAds picks the mode: native mode tries Native_Theme_Apply first and then
 * Native_Theme_Apply_Default, while interstitial mode uses only Ins_active.
 */
package app.ads;

import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.App;
import app.AdConfig;

public class AdRequestLoader extends AdRequestProvider {

    @Override
    public boolean isReady() {
        if (AdConfig.useNativeAds) {
            return isEnabled() && (isPlacementReady(AdPlacement.Native_Theme_Apply.ordinal()) || isPlacementReady(AdPlacement.Native_Theme_Apply_Default.ordinal()));
        }

        return isEnabled() && (isPlacementReady(AdPlacement.Ins_active.ordinal()));
    }

    @Override
    public boolean loadAd(AdCallback callback) {
        if (AdConfig.useNativeAds) {
            int placement;

            // Order matters: Native_Theme_Apply wins when both are ready, and false is returned
            // without calling AdManager when neither is.
            if (isPlacementReady(AdPlacement.Native_Theme_Apply.ordinal())) {
                placement = AdPlacement.Native_Theme_Apply.ordinal();
            } else if (isPlacementReady(AdPlacement.Native_Theme_Apply_Default.ordinal())) {
                placement = AdPlacement.Native_Theme_Apply_Default.ordinal();
            } else {
                return false;
            }

            return AdManager.getInstance().showNativeInterstitial(placement, App.getAppContext(), callback);
        } else {
            return AdManager.getInstance().showAdUnit(AdPlacement.Ins_active.ordinal(), callback, false);
        }
    }

    /**
     * The same placement means a native-ad check or an interstitial-readiness check, depending on
     * the mode flag.
     */
    private boolean isPlacementReady(int placement) {
        if (AdConfig.useNativeAds) {
            return AdManager.getInstance().hasNativeAd(placement);
        } else {
            return AdManager.getInstance().isInterstitialReady(placement);
        }
    }
}
