/*
 * Loads AdMob native ads in the app-install or content format and keeps the most recent one in a
 * process-wide singleton. loadSplashAd chooses the path: with no unit id configured it hands off
 * to AdManager's Ins_splash interstitial, and otherwise loadNativeAd requests that unit and, if
 * loading fails, retries once with the Ins_splash unit. Every successful load overwrites nativeAd.
 * showInterstitial and showBrandInterstitial launch their activity only while that field is
 * non-null. createNativeAdView wraps a caller-supplied layout in the matching AdMob container view
 * and binds the ad's assets into it.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.bralerix.plugin.R;
import com.bralerix.plugin.activity.AdmobBrandInterstitialAcitivity;
import com.bralerix.plugin.activity.AdmobInterstitialActivity;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.App;
import app.common.util.ResourceUtils;

import java.util.List;

public class AdLoader {

    /**
     * Created lazily by getInstance; the static methods below also go through it, so nativeAd is
     * shared by every caller.
     */
    private static AdLoader instance;
    /**
     * Holds the last ad delivered by either format listener in loadNativeAd; each success
     * overwrites it and nothing in this class sets it back to null, so the show methods keep
     * returning true once any load has succeeded.
     */
    private NativeAd nativeAd;

    public static AdLoader getInstance() {
        if (instance == null) {
            instance = new AdLoader();
        }

        return instance;
    }

    public static void loadSplashAd(AdCallback callback) {
        // A null callback is replaced with a fresh AdCallback so the listeners in loadNativeAd can
        // call it without checks.
        if (callback == null) {
            callback = new AdCallback();
        }
        // The key is a resource name looked up by getConfigValue; when the lookup yields a null or
        // empty string the native path is skipped entirely.
        String unitId = getConfigValue("banner_ad_unit_id");
        if (TextUtils.isEmpty(unitId)) {
            AdManager.getInstance().loadInterstitial(AdPlacement.Ins_splash.ordinal(), callback);
        } else {
            getInstance().loadNativeAd(App.getAppContext(), unitId, callback);
        }
    }

    /**
     * Returns true only when a native ad is stored and the activity has been started;
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
     */
    public static boolean showBrandInterstitial(Context context) {
        if (AdLoader.getInstance().getNativeAd() != null) {
            Intent intent = new Intent(context, AdmobBrandInterstitialAcitivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            return true;
        } else {
            return false;
        }
    }

    /**
     * Resolves a string resource by name through ResourceUtils; a null or empty key returns null
     * without a lookup.
     */
    public static String getConfigValue(String key) {
        String value = null;
        if (!TextUtils.isEmpty(key)) {
            value = ResourceUtils.getString(App.getAppContext(), key);
        }
        return value;
    }

    /**
     * An empty unit id returns at once, so the callback gets no event and setLoading is not
     * called; unlike loadSplashAd, callback is not null-checked here.
     */
    public void loadNativeAd(final Context context, final String adUnitId, final AdCallback callback) {
        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }

        // Both format listeners store the ad and then report onAdLoaded, so whichever format the
        // server returns is in nativeAd when the callback hears of it.
        buildAdLoader(context, adUnitId, new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                nativeAd = appInstallAd;
                callback.onAdLoaded();
            }
        }, new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd contentAd) {
                nativeAd = contentAd;
                callback.onAdLoaded();
            }
        }, new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                callback.onAdClosed();
            }

            // The failure code does not affect the retry. onAdFailed is sent only from the
            // nested listener, so the callback hears of a failure only after both units have
            // failed.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // 没有填充广告时，换用 Ins_splash 的广告单元重新加载
                String unitId = AdManager.getInstance().getAdUnitId(AdPlacement.Ins_splash.ordinal());

                // The nested request is handled the same way, except that its failure ends the
                // chain with callback.onAdFailed() and there is no further retry.
                buildAdLoader(context, unitId, new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                        nativeAd = appInstallAd;
                        callback.onAdLoaded();
                    }
                }, new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd contentAd) {
                        nativeAd = contentAd;
                        callback.onAdLoaded();
                    }
                }, new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        callback.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        callback.onAdFailed();
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        callback.onAdClicked();
                    }
                });
            }

            // onAdLeftApplication and onAdLoaded only call super; load success reaches the
            // callback through the format listeners instead.
            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            // AdMob's opened event is forwarded as a click, so callers counting onAdClicked are
            // counting opens.
            @Override
            public void onAdOpened() {
                super.onAdOpened();
                callback.onAdClicked();
            }
        });
        // Runs right after buildAdLoader has issued the request, not when a listener fires.
        callback.setLoading(true);
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    /**
     * Uses AdChoices placement 3 as the default position.
     */
    public static com.google.android.gms.ads.AdLoader.Builder buildAdLoader(final Context context, final String adUnitId,
                                                                     final NativeAppInstallAd.OnAppInstallAdLoadedListener onAppInstallAdLoadedListener,
                                                                     final NativeContentAd.OnContentAdLoadedListener onContentAdLoadedListener,
                                                                     final AdListener adListener) {
        return buildAdLoader(context, adUnitId, onAppInstallAdLoadedListener, onContentAdLoadedListener, adListener, 3);
    }

    /**
     * Builds a loader for both native formats, starts loading at once with an empty AdRequest, and
     * returns the Builder rather than the built loader.
     */
    public static com.google.android.gms.ads.AdLoader.Builder buildAdLoader(final Context context, final String adUnitId,
                                                                     final NativeAppInstallAd.OnAppInstallAdLoadedListener onAppInstallAdLoadedListener,
                                                                     final NativeContentAd.OnContentAdLoadedListener onContentAdLoadedListener,
                                                                     final AdListener adListener, int position) {
        // Out-of-range positions fall back to 3: -1 and 5 both become 3, while 0 through 3 pass
        // through unchanged.
        position = position < 0 || position > 3 ? 3 : position;

        // Only one image is requested and video starts muted; createNativeAdView matches this by
        // showing only element 0 of getImages().
        com.google.android.gms.ads.AdLoader.Builder adLoaderBuilder = new com.google.android.gms.ads.AdLoader.Builder(context, adUnitId)
                .forAppInstallAd(onAppInstallAdLoadedListener)
                .forContentAd(onContentAdLoadedListener)
                .withAdListener(adListener)
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setRequestMultipleImages(false)
                        .setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build())
                        .setAdChoicesPlacement(position).build());
        com.google.android.gms.ads.AdLoader adLoader = adLoaderBuilder.build();

        adLoader.loadAd(new AdRequest.Builder().build());

        return adLoaderBuilder;
    }

    /**
     * Returns the wrapping NativeAppInstallAdView or NativeContentAdView, or null when ad is
     * neither type or any step throws. customAdView must contain TextViews with ids ad_headline,
     * ad_call_to_action and ad_body: if one is missing, its setText throws and the catch returns
     * null. The icon, image and media views are optional.
     */
    public static View createNativeAdView(final Context context, final Object ad, View customAdView) {
        NativeAdView nativeAdView = null;
        try {
            // Makes the custom layout fill its wrapper; a customAdView that already has a parent
            // makes addView throw, which also ends in null.
            customAdView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (ad instanceof NativeAppInstallAd) {
                final NativeAppInstallAdView appInstallAdView = new NativeAppInstallAdView(context);
                nativeAdView = appInstallAdView;
                appInstallAdView.addView(customAdView);
                TextView headlineView = (TextView) customAdView.findViewById(R.id.ad_headline);
                headlineView.setText(((NativeAppInstallAd) ad).getHeadline());

                // App-install ads bind their icon here, while content ads put their logo into the
                // same ad_app_icon view.
                ImageView iconView = (ImageView) customAdView.findViewById(R.id.ad_app_icon);
                NativeAd.Image icon = ((NativeAppInstallAd) ad).getIcon();
                if (icon != null && iconView != null) {
                    iconView.setImageDrawable(icon.getDrawable());
                }

                TextView callToActionView = (TextView) customAdView.findViewById(R.id.ad_call_to_action);
                callToActionView.setText(((NativeAppInstallAd) ad).getCallToAction());

                TextView bodyView = (TextView) customAdView.findViewById(R.id.ad_body);
                bodyView.setText(((NativeAppInstallAd) ad).getBody());

                ImageView mainImageView = (ImageView) customAdView.findViewById(R.id.ad_image);
                List<NativeAd.Image> images = ((NativeAppInstallAd) ad).getImages();
                // Only the first image is shown; a null or empty list leaves the ImageView as it
                // was.
                if (images != null && !images.isEmpty() && mainImageView != null) {
                    mainImageView.setImageDrawable(((NativeAppInstallAd) ad).getImages().get(0).getDrawable());
                }

                // Registers the asset views with the container before the ad is attached in the
                // posted runnable below.
                appInstallAdView.setHeadlineView(headlineView);
                appInstallAdView.setIconView(iconView);
                appInstallAdView.setImageView(mainImageView);
                appInstallAdView.setCallToActionView(callToActionView);
                appInstallAdView.setBodyView(bodyView);

                // The media view is registered only when the ad has video content; content ads
                // never get one.
                MediaView mediaView = (MediaView) customAdView.findViewById(R.id.ad_media);
                if (mediaView != null && ((NativeAppInstallAd) ad).getVideoController().hasVideoContent()) {
                    appInstallAdView.setMediaView(mediaView);
                }

                // post defers setNativeAd to the view's message queue, so it runs after this
                // method has returned the wrapper and the registrations above are in place.
                appInstallAdView.post(new Runnable() {
                    @Override
                    public void run() {
                        appInstallAdView.setNativeAd((NativeAppInstallAd) ad);
                    }
                });
            } else if (ad instanceof NativeContentAd) {
                // Same binding as the app-install branch, but uses the logo in place of the icon
                // and sets no media view.
                final NativeContentAdView contentAdView = new NativeContentAdView(context);
                nativeAdView = contentAdView;
                contentAdView.addView(customAdView);
                TextView headlineView = (TextView) customAdView.findViewById(R.id.ad_headline);
                headlineView.setText(((NativeContentAd) ad).getHeadline());

                ImageView logoView = (ImageView) customAdView.findViewById(R.id.ad_app_icon);
                NativeAd.Image logo = ((NativeContentAd) ad).getLogo();
                if (logo != null && logoView != null) {
                    logoView.setImageDrawable(logo.getDrawable());
                }

                TextView callToActionView = (TextView) customAdView.findViewById(R.id.ad_call_to_action);
                callToActionView.setText(((NativeContentAd) ad).getCallToAction());

                TextView bodyView = (TextView) customAdView.findViewById(R.id.ad_body);
                bodyView.setText(((NativeContentAd) ad).getBody());

                ImageView mainImageView = (ImageView) customAdView.findViewById(R.id.ad_image);
                List<NativeAd.Image> images = ((NativeContentAd) ad).getImages();
                if (images != null && !images.isEmpty() && mainImageView != null) {
                    mainImageView.setImageDrawable(((NativeContentAd) ad).getImages().get(0).getDrawable());
                }

                contentAdView.setHeadlineView(headlineView);
                contentAdView.setLogoView(logoView);
                contentAdView.setImageView(mainImageView);
                contentAdView.setCallToActionView(callToActionView);
                contentAdView.setBodyView(bodyView);

                contentAdView.post(new Runnable() {
                    @Override
                    public void run() {
                        contentAdView.setNativeAd((NativeContentAd) ad);
                    }
                });
            }
        } catch (Exception e) {
            // Any failure, including a missing required view, is printed and turned into a null
            // result for the caller.
            e.printStackTrace();
            return null;
        }

        return nativeAdView;
    }

    /**
     * Same gate as showBrandInterstitial, but starts AdmobInterstitialActivity.
     */
    public static boolean showInterstitial(Context context) {
        if (AdLoader.getInstance().getNativeAd() != null) {
            Intent intent = new Intent(context, AdmobInterstitialActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            return true;
        } else {
            return false;
        }
    }
}
