/*
 * Loads AdMob interstitials keyed by unit id and shows the loaded one for a unit. Each load
 * replaces the interstitial kept for that unit; a shown interstitial is dropped.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;
import java.util.Map;

public class AdLoader2 {

    private static AdLoader2 instance;
    private final Map<String, InterstitialAd> interstitialAds = new HashMap<>();

    public static AdLoader2 getInstance() {
        if (instance == null) {
            instance = new AdLoader2();
        }
        return instance;
    }

    /**
     * @param source  where the request comes from, for the logs
     * @param preload kept for the callers' signature; the load is the same either way
     */
    public void load(Context context, String source, final String unitId, boolean preload,
                     final AdLoadListener listener) {
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(unitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                listener.onAdLoaded(interstitialAd);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                interstitialAds.remove(unitId);
                listener.onAdFailed("error code " + errorCode);
            }

            @Override
            public void onAdClosed() {
                listener.onAdClosed();
            }

            @Override
            public void onAdLeftApplication() {
                listener.onAdClicked();
            }
        });
        interstitialAds.put(unitId, interstitialAd);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Returns false when no interstitial for this unit has finished loading.
     */
    public boolean showAd(String unitId) {
        InterstitialAd interstitialAd = interstitialAds.get(unitId);
        if (interstitialAd == null || !interstitialAd.isLoaded()) {
            return false;
        }
        interstitialAds.remove(unitId);
        interstitialAd.show();
        return true;
    }

    public interface AdLoadListener {
        void onAdLoaded(Object ad);

        void onAdClosed();

        void onAdClicked();

        void onAdFailed(String error);
    }
}
