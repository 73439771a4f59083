/*
 * Base activity that turns an ad-unit index into a shown native ad, and holds static helpers that
 * fill native ad layouts. showInterstitialAd starts a native load through AdManager with a
 * LoadAdListener. When the load succeeds, that listener shows the ad activity with the caller's
 * request code. When it fails, the listener loads the fallback unit through a ShowAdListener,
 * which shows that unit instead. Both populate helpers first bind the layout's child views to the
 * ad view's asset slots and then fill those slots from the ad.
 */
package com.bralerix.plugin.cleaner;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.bralerix.plugin.R;
import com.bralerix.plugin.activity.BaseActivity;
import com.bralerix.plugin.manager.AdManager;

import java.util.List;

public class AdActivity extends BaseActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The activity is passed twice: once as the AdActivity whose transition gets replaced, and
     * once as the Activity the ad is shown from.
     */
    protected void showInterstitialAd(final int requestCode, int adUnit, int fallbackAdUnit) {
        AdManager.getInstance().loadNativeAd(this, adUnit, new LoadAdListener(this, adUnit, this, requestCode, fallbackAdUnit));
    }

    /**
     * Populates a {@link NativeAppInstallAdView} object with data from a given
     * {@link NativeAppInstallAd}.
     *
     * @param nativeAppInstallAd the object containing the ad's assets
     * @param adView             the view to be populated
     */
    protected static void populateAppInstallAd(NativeAppInstallAd nativeAppInstallAd,
        NativeAppInstallAdView adView) {
        nativeAppInstallAd.getVideoController();

        // Both helpers use the same ids. Here ad_media is the MediaView and ad_app_icon is the
        // icon; in content ads ad_media is the image view and ad_app_icon is the logo.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(
            nativeAppInstallAd.getIcon().getDrawable());

        // This runs after the asset views are registered and filled, so the ad is tied to a view
        // whose slots are already set.
        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Populates a {@link NativeContentAdView} object with data from a given
     * {@link NativeContentAd}.
     *
     * @param nativeContentAd the object containing the ad's assets
     * @param adView          the view to be populated
     */

    protected static void populateContentAd(NativeContentAd nativeContentAd,
        NativeContentAdView adView) {

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setImageView(adView.findViewById(R.id.ad_media));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.ad_app_icon));

        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());

        // Only the first image is shown; with an empty list the image view keeps whatever the
        // layout gave it.
        List<NativeAd.Image> images = nativeContentAd.getImages();

        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        NativeAd.Image logoImage = nativeContentAd.getLogo();

        // INVISIBLE rather than GONE keeps the logo's space, so the other views do not shift when
        // an ad has no logo.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeContentAd);
    }
}
