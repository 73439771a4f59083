/*
 * Loads and shows interstitial and native ads for the app through one lazily created instance that
 * holds the application context. Interstitials are kept per placement ordinal in interstitialAds
 * as AdInfo records; their unit IDs come from string resources named in adUnitResourceNames, which
 * initAdUnitResourceNames must fill first. Native ads are held in nativeAds holders, and every
 * access to them goes under nativeAdsLock. A bid request (loadBidderAd) and a splash load
 * (requestBidderAd) can run side by side, and the static loadState plus a 2000 ms window decide
 * which of them notifies the caller. Most load and show methods return early when the "noAd"
 * preference is true, and most also need ads enabled and a network connection.
 */
package com.bralerix.plugin.manager;

import a.a.d.Logger;
import base.util.NetworkUtils;
import app.common.util.ResourceUtils;
import app.AdConfig;
import app.ads.AdBiddingManager;
import app.ads.AdCallback;
import app.ads.AdEventCallback;
import app.ads.AdInfo;
import app.ads.AdIntegrationMode;
import app.ads.AdLoader;
import app.ads.AdNetwork;
import app.ads.AdPlacement;
import app.ads.bidding.BidCallback;
import app.ads.bidding.BidRequester;
import app.ads.bidding.BidResponse;
import app.ads.bidding.BidResult;
import app.core.data.prefs.Preferences;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.bralerix.plugin.activity.AdmobInterstitialActivity;

import kk.octopusx.OXManager;
import kk.octopusx.OXRequest;

public class AdManager {

    /**
     * The single instance, made by the first getInstance call, which also captures the application
     * context used by every preference, resource and broadcast lookup.
     */
    private static AdManager adManager;
    /**
     * Interstitial records keyed by AdPlacement ordinal. An entry is reused on later loads, so its
     * attempt and retry counters carry over from one load to the next.
     */
    public static SparseArray<AdInfo> interstitialAds;
    /**
     * Native holders keyed by placement ordinal. This is null when native ads are disabled at
     * class load, which is why native methods check AdConfig.nativeAdEnabled before touching it.
     * Load listeners also change it, so reads and writes go under nativeAdsLock.
     */
    private static final SparseArray<NativeAdHolder> nativeAds;
    private static final Object nativeAdsLock;
    public static SparseArray<String> adUnitNames = new SparseArray<>();
    /**
     * Maps a placement ordinal to a string resource name. Only initAdUnitResourceNames fills it,
     * and a placement with no entry resolves to a null unit ID.
     */
    public static SparseArray<String> adUnitResourceNames = new SparseArray<>();
    /**
     * Shared by the bid and splash callbacks. It becomes LOADING when a load starts, LOADED or
     * FAILED when the splash result arrives, BIDDER_LOADED or BIDDER_LOAD_FAILED when the bid
     * result arrives, and SHOWED when an ad opens.
     */
    private static AdLoadState loadState = AdLoadState.UNDEFINED;
    /**
     * True after an interstitial show call succeeds. showInterstitial and showAdUnit refuse a new
     * show while it is set, and they clear it at the same time, so the call after a refusal can go
     * ahead.
     */
    public static boolean isAdShowing = false;
    private AdLoadListener loadListener;
    /**
     * Time of the last bid post. Both bid and splash callbacks measure elapsed time from it
     * against 2000 ms.
     */
    private long lastRequestTime;
    /**
     * Flipped by tryShowBidderAd, so that only every second call goes on to load.
     */
    private boolean bidderPending;
    private Context context;

    /**
     * 创建广告对象
     */
    public static AdInfo createAdInfo(int adUnit) {
        // Returns null for an index outside AdPlacement. Both IDs are read from the string
        // resource that adUnitResourceNames names, and are null when the map has no entry.
        if (adUnit < 0 || adUnit >= AdPlacement.values().length) {
            return null;
        }
        AdInfo info = new AdInfo();
        info.setPlacement(AdPlacement.values()[adUnit].name());
        info.setAdUnitId(resolveAdUnitId(adUnitResourceNames.get(adUnit)));
        info.setAdUnitName(resolveAdUnitId(adUnitResourceNames.get(adUnit)));
        info.setNetwork(AdNetwork.Facebook.name());
        return info;
    }


    /**
     * Accepts indexes from 0 up to the AdPlacement count minus one. An index equal to the count is
     * logged and rejected.
     */
    private boolean isValidAdUnit(int adUnit) {
        if (adUnit < 0 || adUnit >= AdPlacement.values().length) {
            Logger.debug("adUnit is invalid:" + adUnit + " ad size is:" + AdPlacement.values().length);
            return false;
        }
        return true;
    }

    /**
     * Both the config flag and live connectivity must hold. On failure both values are logged to
     * show which check failed.
     */
    private boolean canShowAd() {
        if (!isAdEnabled() || !NetworkUtils.isNetworkConnected(context)) {
            Logger.debug("cannot show load ad due to : isShowAd:" + isAdEnabled() + "is network connected:" + NetworkUtils.isNetworkConnected(context));
            return false;
        }
        return true;
    }

    static {
        // nativeAds is allocated only when native ads are enabled at class initialization. The
        // lock always exists, so synchronized blocks never see a null monitor.
        interstitialAds = new SparseArray<AdInfo>();
        nativeAds = AdConfig.nativeAdEnabled ? new SparseArray<NativeAdHolder>() : null;

        nativeAdsLock = new Object();
    }

    /**
     * Load-cycle state shared by the bid and splash paths. isLoadStateIdle treats every value
     * except LOADING and LOADED as free to start a new load.
     */
    private enum AdLoadState {
        UNDEFINED,
        LOADING,
        LOADED,
        SHOWED,
        FAILED,
        BIDDER_LOADED,
        BIDDER_LOAD_FAILED
    }

    /**
     * A holder is created in AD_LOADING with no ad and moves to AD_LOADED once a load listener
     * stores an ad. hasNativeAd looks only at nativeAd, and isNativeAdLoading looks only at state.
     */
    private class NativeAdHolder {
        NativeAd nativeAd;
        NativeAdState state;

        private NativeAdHolder() {
            this.state = null;
        }
    }

    /**
     * Creates the instance on first use. Static helpers such as resolveAdUnitId also go through
     * here, so they trigger creation too.
     */
    public static AdManager getInstance() {
        if (adManager == null) {
            adManager = new AdManager();
        }
        return adManager;
    }


    /**
     * Starts with no bid request time and no pending bid.
     */
    private AdManager() {
        AdIntegrationMode.Integrated_ins.ordinal();
        lastRequestTime = 0;
        bidderPending = false;
        context = App.getAppContext();
    }

    /**
     * Clears both shared flags so that a new load cycle starts from UNDEFINED with nothing marked
     * as showing.
     */
    private void resetLoadState() {
        loadState = AdLoadState.UNDEFINED;
        isAdShowing = false;
    }

    /**
     * 加载bider广告
     */
    public void loadBidderAd(final AdCallback callback) {
        if (!canShowAd()) {
            return;
        }
        if (Preferences.getBoolean(context, "noAd", false)) {
            return;
        }
        // Recorded before the post so that the callbacks measure the full round trip of the bid
        // request.
        lastRequestTime = System.currentTimeMillis();
        BidRequester.getInstance().postAd(OXManager.getInstance().getConfig(), null,
                OXRequest.onBuild(App.getAppContext(), "native", "1000005"),
                new BidCallback<BidResponse>() {
                    @Override
                    public void onSuccess(BidResponse response) {
                        long currTime = System.currentTimeMillis();
                        // The bid result is stored whatever the timing, so preloadAdIfAllowed can
                        // show it later even when the caller is not notified.
                        AdBiddingManager.getInstance().setBidAd((BidResult) response);
                        // A bid that answers within 2000 ms always wins. A later bid wins only
                        // when the splash load is not still running. Example: an answer at 1500 ms
                        // sets BIDDER_LOADED and notifies the caller; an answer at 3000 ms while
                        // loadState is LOADING is stored but does not notify.
                        if (currTime - lastRequestTime <= 2000) {
                            loadState = AdLoadState.BIDDER_LOADED;
                            if (callback != null) {
                                callback.onBidderLoaded();
                            }
                        } else if (loadState != AdLoadState.LOADING) {
                            loadState = AdLoadState.BIDDER_LOADED;
                            if (callback != null) {
                                callback.onBidderLoaded();
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        // If the splash ad loaded inside the 2000 ms window, its onAdLoaded was
                        // held back to wait for the bid. A bid error then releases that
                        // notification here. In every other state the error is only recorded.
                        if (loadState == AdLoadState.LOADED) {
                            loadState = AdLoadState.BIDDER_LOAD_FAILED;
                            if (callback != null) {
                                callback.onAdLoaded();
                            }
                        } else {
                            loadState = AdLoadState.BIDDER_LOAD_FAILED;
                        }
                    }
                });
    }

    /**
     * Loads the splash ad through AdLoader.loadSplashAd after the same ability, index and
     * preference gates as the other loads.
     */
    public void requestBidderAd(int adUnit, AdCallback callback) {
        Logger.debug("adUnit:" + AdPlacement.values()[adUnit].name());
        if (!canShowAd()) {
            return;
        }
        if (!isValidAdUnit(adUnit)) {
            return;
        }
        if (Preferences.getBoolean(context, "noAd", false)) {
            return;
        }
        AdLoader.loadSplashAd(callback);
    }

    /**
     * 广告正在加载中
     */
    public boolean isLoadingState() {
        return loadState == AdLoadState.LOADING;
    }

    /**
     * A loaded ad does not count while isAdShowing is set.
     */
    public boolean isLoadedState() {
        return loadState == AdLoadState.LOADED && !isAdShowing;
    }

    /**
     * Returns true while no bid is pending, that is, before the first call of a tryShowBidderAd
     * pair.
     */
    public boolean shouldWaitForBidder() {
        return !(bidderPending);
    }


    /**
     * 尝试加载bidder广告
     */
    public boolean tryShowBidderAd(final AdCallback callback) {
        if (Preferences.getBoolean(context, "noAd", false)) {
            return false;
        }
        if (!bidderPending) {
            bidderPending = true;
            return false;
        }
        bidderPending = false;
        if (isLoadStateIdle()) {
            loadAdWithFallback(callback, false);
            return true;
        }
        return false;
    }

    /**
     * 当前既不在加载中也未加载完成
     */
    public boolean isLoadStateIdle() {
        // FAILED, SHOWED, UNDEFINED and both bidder states all count as idle.
        return loadState != AdLoadState.LOADING && loadState != AdLoadState.LOADED;
    }

    public void loadInterstitial(int adUnit, AdCallback callback) {
        Logger.debug("adUnit:" + AdPlacement.values()[adUnit].name());
        if (!canShowAd()) {
            return;
        }
        if (!isValidAdUnit(adUnit)) {
            return;
        }
        if (Preferences.getBoolean(context, "noAd", false)) {
            return;
        }
        AdInfo adInfo = null;
        // An existing record is reused so that its loaded ad and counters persist. Otherwise a new
        // record is built from the resource map.
        if (interstitialAds.get(adUnit) != null) {
            adInfo = interstitialAds.get(adUnit);
        } else {
            adInfo = AdManager.createAdInfo(adUnit);
        }
        if (adInfo != null) {
            // The check runs before the put, so only a freshly created record has its attempt
            // count reset to 0.
            if (interstitialAds.get(adUnit) == null) {
                adInfo.setAttemptCount(0);
            }
            interstitialAds.put(adUnit, adInfo);
            loadInterstitialAd(context, adInfo, callback);
        }
    }

    /**
     * 尝试加载广告
     */
    public void loadAdWithFallback(final AdCallback callback, final boolean isWaitBider) {
        if (Preferences.getBoolean(context, "noAd", false)) {
            return;
        }
        // Also clears isAdShowing, so a new fallback cycle can show even if the last ad never
        // reported closing.
        resetLoadState();
        AdCallback fallbackCallback = new AdCallback() {
            @Override
            public void onAdLoaded() {
                // With no bid involved, the splash result is final. loadState becomes LOADED, and
                // both the caller and the registered loadListener are notified.
                if (!isWaitBider) {
                    loadState = AdLoadState.LOADED;
                    if (callback != null) {
                        callback.onAdLoaded();
                    }
                    if (loadListener != null) {
                        loadListener.onAdLoaded();
                    }
                    return;
                }
                long currentTime = System.currentTimeMillis();
                // The bid already notified the caller, so the splash load only leaves the state as
                // BIDDER_LOADED.
                if (loadState == AdLoadState.BIDDER_LOADED) {
                    // bidder 广告已加载，不再通知
                } else if (loadState == AdLoadState.BIDDER_LOAD_FAILED) {
                    loadState = AdLoadState.LOADED;
                    if (callback != null) {
                        callback.onAdLoaded();
                    }
                } else {
                    loadState = AdLoadState.LOADED;
                    // Example: if the splash ad loads 800 ms after the bid post with no bid answer
                    // yet, LOADED is set silently and the bid's onError delivers the notification.
                    // If it loads at 2500 ms, the caller is notified at once.
                    if (currentTime - lastRequestTime > 2000) {
                        if (callback != null) {
                            callback.onAdLoaded();
                        }
                    }
                }
            }

            @Override
            public void onAdFailed() {
                loadState = AdLoadState.FAILED;
                if (callback != null) {
                    callback.onAdFailed();
                }
            }

            @Override
            public void onAdClicked() {
                if (callback != null) {
                    callback.onAdClicked();
                }
            }

            @Override
            public void onAdClosed() {
                if (callback != null) {
                    callback.onAdClosed();
                }
            }

            @Override
            public void onAdOpened() {
                // Opening marks the cycle as SHOWED, which isLoadStateIdle treats as free for the
                // next load.
                loadState = AdLoadState.SHOWED;
                if (callback != null) {
                    callback.onAdOpened();
                }
            }

            @Override
            public void onAdLoading(boolean isLoading) {
                // Any loading report, true or false, puts the shared state into LOADING.
                loadState = AdLoadState.LOADING;
                if (callback != null) {
                    callback.onAdLoading(isLoading);
                }
            }

            @Override
            public void onBidderLoaded() {
                if (callback != null) {
                    callback.onBidderLoaded();
                }
            }

        };
        // The bid is posted first so that lastRequestTime is set before the splash load can report
        // back.
        if (isWaitBider) {
            loadBidderAd(fallbackCallback);
        }
        // Despite its name, requestBidderAd loads the splash placement here, always through the
        // wrapping callback.
        requestBidderAd(AdPlacement.Ins_splash.ordinal(), fallbackCallback);
    }

    /**
     * 是否显示广告
     */
    public boolean isAdEnabled() {
        return AdConfig.adEnabled;
    }

    /**
     * Always reports not blocked.
     */
    public boolean isAdBlocked() {
        return false;
    }

    /**
     * 尝试加载广告
     */
    public boolean preloadAdIfAllowed() {
        // Returns isAdEnabled() when ads cannot be shown. Otherwise, if nothing is showing, it
        // asks AdBiddingManager to show the stored bid ad, records that result in isAdShowing and
        // returns true even when the show did not happen. It returns false only when an ad is
        // already showing or "noAd" is set.
        if (Preferences.getBoolean(context, "noAd", false)) {
            return false;
        }
        if (canShowAd() == false) {
            isAdShowing = false;
            return isAdEnabled();
        } else if (!isAdShowing) {
            isAdShowing = AdBiddingManager.getInstance().showBidderAd(context);
            return true;
        }
        return false;
    }

    /**
     * 通过资源文件获取广告ID
     *
     * @param name 资源文件中字段名固定
     * @return 广告ID，为空返回null
     */
    public static String resolveAdUnitId(String name) {
        String unitId = null;
        // Empty or null names return null at once, without a resource lookup.
        if (TextUtils.isEmpty(name)) {
            return unitId;
        }
        // Looks the name up through the singleton's application context, so the instance is
        // created here if needed.
        unitId = ResourceUtils.getString(AdManager.getInstance().context, name);
        return unitId;
    }

    /**
     * 获取广告ID
     *
     * @param adUnit 广告类型
     * @return 广告ID
     */
    public String getAdUnitId(int adUnit) {
        // Returns null for any placement that initAdUnitResourceNames did not map.
        return resolveAdUnitId(adUnitResourceNames.get(adUnit));
    }

    /**
     * 获取广告数据
     *
     * @param adUnit 广告类型，详见{@link AdPlacement}
     * @return 包含广告数据
     */
    public final NativeAd takeNativeAd(int adUnit) {
        NativeAd nativeAd = null;

        if (AdConfig.nativeAdEnabled) {
            // The holder is removed only when it carries an ad. A still-loading holder stays, so
            // its load can finish, and each loaded ad can be taken only once.
            synchronized (nativeAdsLock) {
                NativeAdHolder holder = nativeAds.get(adUnit);

                if (holder != null) {
                    nativeAd = holder.nativeAd;
                    if (nativeAd != null)
                        nativeAds.remove(adUnit);
                }
            }
        }

        return nativeAd;
    }

    /**
     * 加载原生广告
     *
     * @param context   原生广告加载
     * @param adUnit 广告类型ID，
     * @see AdPlacement
     */
    public void loadNativeAd(Context context, int adUnit, AdCallback callback) {
        if (!AdConfig.nativeAdEnabled) {
            return;
        }
        // AdChoices placement 3 is passed through to AdLoader.buildAdLoader.
        final int adChoicesPlacement = 3;
        loadNativeAdWithRetry(context, adUnit, callback, adChoicesPlacement);
    }

    /**
     * 加载原生广告
     *
     * @param context    context
     * @param adUnit 广告类型
     * @param adChoicesPlacement AdChoices 图标位置
     */

    public void loadNativeAdWithRetry(final Context context, final int adUnit, final AdCallback callback,
                                      int adChoicesPlacement) {
        // The preference is read through the stored application context, while the loader gets the
        // caller's context.
        if (!AdConfig.nativeAdEnabled || Preferences.getBoolean(this.context, "noAd", false)) {
            return;
        }
        if (!canShowAd()) {
            return;
        }
        if (!isValidAdUnit(adUnit)) {
            return;
        }
        // A cached ad answers at once with onAdLoaded, and no new request is made.
        if (hasNativeAd(adUnit)) {
            if (callback != null) {
                callback.onAdLoaded();
            }
            return;
        }
        // A second request for a placement whose load is pending is dropped with no callback, so
        // the caller hears only from the first request's listener.
        if (isNativeAdLoading(adUnit))
            return;

        final NativeAdHolder holder = new NativeAdHolder();
        holder.state = NativeAdState.AD_LOADING;
        holder.nativeAd = null;

        // Removing first, then appending, replaces any stale holder with the loading placeholder
        // under one lock.
        synchronized (nativeAdsLock) {
            nativeAds.remove(adUnit);
            nativeAds.append(adUnit, holder);
        }
        String adUnitId = AdManager.getInstance().getAdUnitId(adUnit);
        AdLoader.buildAdLoader(context, adUnitId, new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                synchronized (nativeAdsLock) {
                    // The placeholder may already be gone, removed by a failure or by leaving the
                    // app. In that case a new holder is created so the delivered ad is not lost.
                    NativeAdHolder currentHolder = nativeAds.get(adUnit);

                    if (currentHolder != null) {
                        currentHolder.state = NativeAdState.AD_LOADED;
                        currentHolder.nativeAd = nativeAppInstallAd;
                    } else {
                        NativeAdHolder newHolder = new NativeAdHolder();
                        newHolder.state = NativeAdState.AD_LOADED;
                        newHolder.nativeAd = nativeAppInstallAd;
                        nativeAds.remove(adUnit);
                        nativeAds.append(adUnit, newHolder);
                    }
                }
                if (callback != null) {
                    callback.onAdLoaded();
                }
            }
        }, new NativeContentAd.OnContentAdLoadedListener() {

            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                synchronized (nativeAdsLock) {
                    // Same storage rule as for app-install ads: fill the current holder or make a
                    // new one.
                    NativeAdHolder currentHolder = nativeAds.get(adUnit);

                    if (currentHolder != null) {
                        currentHolder.state = NativeAdState.AD_LOADED;
                        currentHolder.nativeAd = nativeContentAd;
                    } else {
                        NativeAdHolder newHolder = new NativeAdHolder();
                        newHolder.state = NativeAdState.AD_LOADED;
                        newHolder.nativeAd = nativeContentAd;
                        nativeAds.remove(adUnit);
                        nativeAds.append(adUnit, newHolder);
                    }
                }
                if (callback != null) {
                    callback.onAdLoaded();
                }
            }
        }, new AdListener() {
            public void onAdClosed() {
                super.onAdClosed();
                if (callback != null) {
                    callback.onAdClosed();
                }
            }

            // The holder is dropped on failure, so the next loadNativeAdWithRetry call can start a
            // fresh request instead of being seen as still loading.
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (callback != null) {
                    callback.onAdFailed();
                }

                synchronized (nativeAdsLock) {
                    nativeAds.remove(adUnit);
                }

            }

            // Leaving the app through the ad discards the cached ad, so it is not offered again.
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                synchronized (nativeAdsLock) {
                    nativeAds.remove(adUnit);
                }
            }

            public void onAdLoaded() {
                super.onAdLoaded();
            }

            // Opening the ad is reported to the caller as a click.
            public void onAdOpened() {
                super.onAdOpened();
                if (callback != null) {
                    callback.onAdClicked();
                }
            }
        }, adChoicesPlacement);
    }

    /**
     * 显示原生广告
     *
     * @param adUnit    广告类型,
     * @see AdPlacement
     */

    public boolean showNativeInterstitial(int adUnit, Context context, AdEventCallback callback) {
        // Launches AdmobInterstitialActivity with the placement stored under
        // EXTRA_KEY_NATIVE_AD_ID. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
        // Returns false with no callback when no ad is cached.
        if (Preferences.getBoolean(this.context, "noAd", false)) {
            return false;
        }
        if (AdConfig.nativeAdEnabled == true) {
            if (!canShowAd()) {
                if (callback != null) {
                    callback.onAdClosed();
                }
                return false;
            }
            if (hasNativeAd(adUnit)) {
                Bundle bundle = new Bundle();
                Intent intent = new Intent(context, AdmobInterstitialActivity.class);
                bundle.putInt("EXTRA_KEY_NATIVE_AD_ID", adUnit);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(bundle);
                context.startActivity(intent);
                return true;
            }
        }
        return false;
    }

    public boolean showNativeAdActivity(int adUnit, Activity activity, AdEventCallback callback, int requestCode) {
        // Starts the same activity for a result under the caller's request code. The
        // native-enabled check comes through hasNativeAd.
        if (Preferences.getBoolean(this.context, "noAd", false)) {
            return false;
        }
        if (!canShowAd()) {
            if (callback != null) {
                callback.onAdClosed();
            }
            return false;
        }
        if (hasNativeAd(adUnit)) {
            Bundle bundle = new Bundle();
            Intent intent = new Intent(activity, AdmobInterstitialActivity.class);
            bundle.putInt("EXTRA_KEY_NATIVE_AD_ID", adUnit);
            intent.putExtras(bundle);
            // The caller's requestCode lets its onActivityResult tell this ad apart.
            activity.startActivityForResult(intent, requestCode);
            return true;
        }
        return false;
    }

    /**
     * 判断是否有广告
     *
     * @param adunit 广告类型
     * @return 存在广告返回true，不存在返回false
     */

    public final boolean hasNativeAd(int adunit) {
        // nativeAds is null while native ads are disabled, so there is then no ad to report.
        if (!AdConfig.nativeAdEnabled) {
            return false;
        }
        synchronized (nativeAdsLock) {
            NativeAdHolder holder = nativeAds.get(adunit);
            return holder != null && holder.nativeAd != null;
        }
    }

    /**
     * 是否正在加载广告返回
     *
     * @param adUnit 广告类型
     * @return 正在加载返回ture，否则返回false
     */

    private boolean isNativeAdLoading(int adUnit) {
        // No native-enabled check here. It is reached only from loadNativeAdWithRetry after that
        // check has passed.
        synchronized (nativeAdsLock) {
            NativeAdHolder holder = nativeAds.get(adUnit);
            return (holder != null && holder.state == NativeAdState.AD_LOADING);
        }
    }

    /**
     * Lifecycle of a NativeAdHolder: AD_LOADING when the request starts, AD_LOADED when an ad
     * arrives.
     */
    public enum NativeAdState {
        AD_LOADING,
        AD_LOADED
    }

    /**
     * Must run before createAdInfo, getAdUnitId or any load, or IDs resolve to null. Some
     * placements share a resource, for example Native_Boosting and Native_Battery_Boosting both
     * map to admob_native_id_notificationbar. Ins_back and Native_recommend get no entry here, so
     * loadInterstitialAd skips them for an empty ID. Theme-apply entries are added only when
     * native ads are enabled.
     */
    public void initAdUnitResourceNames() {
        adUnitResourceNames.put(AdPlacement.Ins_splash.ordinal(), "banner_ad_unit_id_default");
        adUnitResourceNames.put(AdPlacement.Ins_active.ordinal(), "banner_ad_unit_id_interstitial");
        adUnitResourceNames.put(AdPlacement.Banner_main.ordinal(), "banner_ad_unit_id_banner");
        adUnitResourceNames.put(AdPlacement.Banner_main_default.ordinal(), "banner_ad_unit_id_banner_default");
        if (AdConfig.nativeAdEnabled) {
            adUnitResourceNames.put(AdPlacement.Native_Theme_Apply.ordinal(), "admob_native_id_theme_apply");
            adUnitResourceNames.put(AdPlacement.Native_Theme_Apply_Default.ordinal(),
                    "admob_native_id_theme_apply_default");
        }
        adUnitResourceNames.put(AdPlacement.Native_Guide_Exit.ordinal(), "admob_native_id_exit_guide");
        adUnitResourceNames.put(AdPlacement.Native_Guide_Exit_Default.ordinal(), "admob_native_id_exit_guide_default");
        adUnitResourceNames.put(AdPlacement.Native_Boosting.ordinal(), "admob_native_id_notificationbar");
        adUnitResourceNames.put(AdPlacement.Native_Boosting_Default.ordinal(), "admob_native_id_notificationbar_default");
        adUnitResourceNames.put(AdPlacement.Native_Boost_done.ordinal(), "admob_native_id_notificationbar_done");
        adUnitResourceNames.put(AdPlacement.Native_Boost_done_Default.ordinal(),
                "admob_native_id_notificationbar_done_default");
        adUnitResourceNames.put(AdPlacement.Native_Battery_Boosting.ordinal(), "admob_native_id_notificationbar");
        adUnitResourceNames.put(AdPlacement.Native_Battery_Boosting_Default.ordinal(), "admob_native_id_notificationbar_default");
        adUnitResourceNames.put(AdPlacement.Native_Battery_Boost_done.ordinal(), "admob_native_id_notificationbar_done");
        adUnitResourceNames.put(AdPlacement.Native_Battery_Boost_done_Default.ordinal(),
                "admob_native_id_notificationbar_done_default");
        adUnitResourceNames.put(AdPlacement.Native_Theme_Store_Splash.ordinal(), "admob_native_id_theme_store_splash");
        adUnitResourceNames.put(AdPlacement.Native_Theme_Store_Splash_Default.ordinal(),
                "admob_native_id_theme_store_splash_default");
        adUnitResourceNames.put(AdPlacement.Native_Theme_Store_Detail.ordinal(), "admob_native_id_theme_store_detail");
        adUnitResourceNames.put(AdPlacement.Native_Theme_Store_Detail_Default.ordinal(),
                "admob_native_id_theme_store_detail_default");
        adUnitResourceNames.put(AdPlacement.Native_Try_Out_KB_Boosting.ordinal(),
                "admob_native_id_try_out_kb_boosting");
        adUnitResourceNames.put(AdPlacement.Native_Try_Out_KB_Boosting_Default.ordinal(),
                "admob_native_id_try_out_kb_boosting_default");
        adUnitResourceNames.put(AdPlacement.Native_Try_Out_KB_Boost_done.ordinal(),
                "admob_native_id_try_out_kb_boost_done");
        adUnitResourceNames.put(AdPlacement.Native_Try_Out_KB_Boost_done_Default.ordinal(),
                "admob_native_id_try_out_kb_boost_done_default");
    }

    /**
     * 显示广告
     *
     * @param callback 广告事件回调对象{@link AdEventCallback}
     * @return 加载广告成功返回true，否则返回false
     */

    public boolean showAd(AdEventCallback callback, boolean load) {
        if (Preferences.getBoolean(context, "noAd", false))
            return false;
        // Clears isAdShowing first so that showInterstitial does not take its already-showing
        // branch. The load flag is passed on as useBrandInterstitial.
        isAdShowing = false;
        return showInterstitial(callback, load);
    }

    /**
     * 显示广告
     *
     * @param adUnit   广告类型
     * @param callback 广告事件回调对象{@link AdCallback}
     * @return 加载广告成功返回true，否则返回false
     */

    public boolean showAdUnit(int adUnit, AdCallback callback, boolean load) {
        // Returns isAdShowing instead of the show result, so a caller learns whether an ad is now
        // on screen.
        if (Preferences.getBoolean(context, "noAd", false)) {
            return false;
        }
        if (canShowAd() == false) {
            isAdShowing = false;
            if (callback != null) {
                callback.onAdClosed();
            }
            return isAdShowing;
        }
        // A splash show is refused while another ad is marked showing, and the flag is cleared so
        // the next attempt can go ahead. Other placements always try, and on failure the caller
        // gets onAdClosed so it can carry on.
        if (isAdShowing && adUnit == AdPlacement.Ins_splash.ordinal()) {
            Logger.debug("cannot show load ad due to : isShowAd: false");
            if (callback != null) {
                callback.onAdClosed();
            }
            isAdShowing = false;
        } else if (!showInterstitialAd(adUnit, callback, load) && callback != null) {
            callback.onAdClosed();
        }
        return isAdShowing;
    }

    public boolean showInterstitial(AdEventCallback callback, boolean useBrandInterstitial) {
        if (Preferences.getBoolean(context, "noAd", false)) {
            return false;
        }
        // When ads cannot be shown, the caller still gets onAdClosed so its flow continues, and
        // false is returned.
        if (canShowAd() == false) {
            isAdShowing = false;
            if (callback != null) {
                callback.onAdClosed();
            }
            return false;
        }
        //1.首先判断是不是显示了广告，显示了广告，就不在显示了。
        if (!isAdShowing) {
            //2.显示广告
            if (useBrandInterstitial) {
                isAdShowing = AdLoader.showBrandInterstitial(context);
            } else {
                isAdShowing = AdLoader.showInterstitial(context);
            }
            if (isAdShowing) {
                loadState = AdLoadState.SHOWED;
                return true;
            }
            // When neither overlay nor direct show works, the stored splash interstitial is tried,
            // and its result is returned.
            return showInterstitialAd(AdPlacement.Ins_splash.ordinal(), callback, useBrandInterstitial);

        } else {
            Logger.debug("cannot show load ad due to : isShowAd: false");
            if (callback != null) {
                callback.onAdClosed();
            }
            isAdShowing = false;
            return false;
        }
    }

    /**
     * The ad listener is replaced before show() so that close and leave events reach the callback
     * now stored on info. A show is followed at once by a new load into the same record. Any
     * exception falls through to onAdClosed and false.
     */
    private boolean showLoadedInterstitial(final AdInfo info) {
        try {
            Logger.debug(info.getPlacement());
            InterstitialAd interstitialAd = (InterstitialAd) info.getAd();
            if (interstitialAd != null) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        if (info.getCallback() != null) {
                            info.getCallback().onAdClosed();
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {
                        if (info.getCallback() != null) {
                            info.getCallback().onAdClosed();
                        }
                    }
                });
                interstitialAd.show();
                if (info.getCallback() != null) {
                    info.getCallback().onAdOpened();
                }
                info.setLoaded(true);
                info.setNetwork(AdNetwork.Admob.name());
                logAdEvent("adIns", "impression", info);
                // Preloads the next interstitial into the same record, which raises its attempt
                // count. info.getAd keeps the shown ad until the new load succeeds.
                loadInterstitialAd(context, info, info.getCallback());
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info.getCallback() != null) {
            info.getCallback().onAdClosed();
        }
        return false;
    }

    public boolean showInterstitialAd(int adUnit, final AdEventCallback callback, boolean isCheckConnection) {
        if (!isValidAdUnit(adUnit)) {
            return false;
        }
        if (Preferences.getBoolean(context, "noAd", false)) {
            return false;
        }
        AdInfo info = interstitialAds.get(adUnit);
        if (info == null) {
            Logger.debug("cannot show ad since ad is null");
            isAdShowing = false;
            return false;
        }
        // The callback is stored on the record before the loaded check, so later listener events
        // and the not-loaded branch both reach it.
        info.setCallback(callback);
        if (info.getAd() != null && info.getAd() instanceof InterstitialAd
                && ((InterstitialAd) info.getAd()).isLoaded()) {
            Logger.debug("show admob ad");
            // For the active, splash and back placements, the show result also updates
            // isAdShowing. Other placements return it without touching the flag.
            if (info.getPlacement().equalsIgnoreCase(AdPlacement.Ins_active.name())
                    || info.getPlacement().equalsIgnoreCase(AdPlacement.Ins_splash.name())
                    || info.getPlacement().equalsIgnoreCase(AdPlacement.Ins_back.name())) {
                isAdShowing = showLoadedInterstitial(info);
                return isAdShowing;
            }
            return showLoadedInterstitial(info);
        } else {
            if (info.getCallback() != null) {
                info.getCallback().onAdClosed();
            }
        }
        return false;
    }

    /**
     * 是否存在广告
     *
     * @return 存在广告返回true，否则返回false
     */
    public boolean isInterstitialReady(int adUnit) {
        if (!isValidAdUnit(adUnit)) {
            return false;
        }
        AdInfo adInfo = interstitialAds.get(adUnit);
        // Ready means the record holds an InterstitialAd that reports isLoaded(). A missing record
        // or an ad of any other type counts as not ready.
        return adInfo == null ? false
                : (adInfo.getAd() != null && adInfo.getAd() instanceof InterstitialAd
                && ((InterstitialAd) adInfo.getAd()).isLoaded());
    }

    public void loadInterstitialAd(final Context context, final AdInfo info, final AdEventCallback callback) {
        // Each call builds a new InterstitialAd. It replaces info.getAd only in onAdLoaded, so a
        // failed load keeps the previous ad.
        if (Preferences.getBoolean(this.context, "noAd", false)) {
            return;
        }
        if (info == null) {
            return;
        }
        if (TextUtils.isEmpty(info.getAdUnitId())) {
            Logger.debug("getAdmobAdUnitId is null");
            return;
        }
        info.setNetwork(AdNetwork.Admob.name());
        final InterstitialAd interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(info.getAdUnitId());
        // Captured per request so that both outcomes record how long the load took.
        final long startTime = System.currentTimeMillis();
        interstitial.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Code to be executed when an ad request fails.
                info.setLoaded(false);
                info.setLoadTime(System.currentTimeMillis() - startTime);
                info.setNetwork(AdNetwork.Admob.name());
                logAdEvent("adIns", "load", info);
                broadcastAdResult(info);
                // Retries once. At retryCount 0 the load is repeated and the count set to 1, and a
                // failure at 1 resets it to 0 without a reload. The caller gets onAdFailed on each
                // failure, including the one that triggers the retry.
                if (info.getRetryCount() == 0) {
                    loadInterstitialAd(context, info, callback);
                    info.setRetryCount(1);
                } else {
                    info.setRetryCount(0);
                }
                if (callback != null) {
                    callback.onAdFailed();
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Code to be executed when an ad finishes loading.
                info.setLoaded(true);
                info.setNetwork(AdNetwork.Admob.name());
                info.setLoadTime(System.currentTimeMillis() - startTime);
                info.setAd(interstitial);
                logAdEvent("adIns", "load", info);
                if (callback != null) {
                    callback.onAdLoaded();
                }
                broadcastAdResult(info);
            }

            @Override
            public void onAdOpened() {
                // Opening is reported and logged as a click, and the record is kept marked as
                // loaded.
                super.onAdOpened();
                if (callback != null) {
                    callback.onAdClicked();
                }
                info.setLoaded(true);
                info.setNetwork(AdNetwork.Admob.name());
                logAdEvent("adIns", "click", info);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        // Counted after the request is sent. broadcastAdResult uses this count to decide whether a
        // result is broadcast.
        info.setAttemptCount(info.getAttemptCount() + 1);
        if (callback != null) {
            // Through the loadAdWithFallback wrapper, this moves loadState to LOADING.
            callback.onAdLoading(true);
        }
    }


    public void logAdEvent(String layout, String item, AdInfo info) {
        Logger.info("layout:" + layout + "\nitem" + item + "\n" + info.toString());
    }

    private void broadcastAdResult(AdInfo info) {
        if (AdPlacement.Ins_splash.name().equals(info.getPlacement())) {
            // Splash results are broadcast only for the first attempt and its automatic retry.
            // Example: attempt 1 fails at count 1, so "ad_failed_to_load" is sent; the retry then
            // has count 2 with retryCount 1, so it is sent too. The reload after a show has count
            // 3 and is not broadcast.
            if (info.getAttemptCount() == 1 || (info.getAttemptCount() == 2 && info.getRetryCount() != 0)) {
                if (info.isLoaded()) {
                    sendBroadcastAction("ad_loaded");
                } else {
                    sendBroadcastAction("ad_failed_to_load");
                }
            }
        } else if (AdPlacement.Native_recommend.name().equals(info.getPlacement())) {
            // The recommend placement broadcasts only success, never failure.
            if (info.isLoaded()) {
                sendBroadcastAction("com.bralerix.plugin.ad_load_success");
            }
        }
    }

    public void sendBroadcastAction(String action) {
        Logger.debug(action);
        // Sent through LocalBroadcastManager, so only receivers in this app process get it.
        Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Holds a single listener, and a new call replaces the old one.
     */
    public void setAdLoadListener(AdLoadListener listener) {
        this.loadListener = listener;
    }

    /**
     * Called only when loadAdWithFallback runs without waiting for a bid and the splash ad loads.
     */
    public interface AdLoadListener {
        void onAdLoaded();
    }
}
