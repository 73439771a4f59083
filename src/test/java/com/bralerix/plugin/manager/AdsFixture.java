/*
 * Shared set-up for the ad tests: a Robolectric shadow of AdRequest that can force a chosen number
 * of unfilled requests, a callback that records its events as words, and reflection helpers that
 * return AdManager, the ad singletons and the AdConfig switches to a known state. A test calls
 * reset before each case, then starts loads and calls idle so that work posted to the main looper
 * runs before it asserts. state reads the load state's enum name through reflection.
 */
package com.bralerix.plugin.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.Looper;
import android.util.SparseArray;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.lang.reflect.Field;

import app.AdConfig;
import app.ads.AdBiddingManager;
import app.ads.AdCallback;
import app.ads.AdLoader;

/** Shared set-up of the ad tests. */
public final class AdsFixture {

    /** The next noFills AdMob requests go unfilled, as for an empty unit id. */
    @Implements(AdRequest.class)
    public static class NoFill {
        /**
         * Static, so it is shared by every test in the JVM; reset sets it back to 0, and each
         * intercepted fill uses up one while it is above 0.
         */
        public static int noFills;
        @RealObject private AdRequest real;

        @Implementation
        protected void fill(String adUnitId, Runnable onFill, AdListener listener) {
            // While noFills is above 0 the check decrements it and passes an empty unit id to the
            // real fill. For example, noFills = 1 leaves only the first call unfilled. The
            // short-circuit keeps the count from going below 0.
            reflector(Fill.class, real).fill(noFills > 0 && noFills-- > 0 ? "" : adUnitId, onFill, listener);
        }
    }

    @ForType(AdRequest.class)
    interface Fill {
        @Direct
        void fill(String adUnitId, Runnable onFill, AdListener listener);
    }

    /** Records the callback's events as words, in order. */
    public static class Events extends AdCallback {
        private final StringBuffer log = new StringBuffer();

        /**
         * Puts a single space between words and none before the first, so a load followed by a
         * close reads "loaded closed".
         */
        private void add(String e) { log.append(log.length() == 0 ? "" : " ").append(e); }
        public String log() { return log.toString(); }
        @Override public void onAdLoaded() { add("loaded"); }
        @Override public void onAdFailed() { add("failed"); }
        @Override public void onAdClosed() { add("closed"); }
        @Override public void onAdOpened() { add("opened"); }
        /**
         * The flag is not recorded: true and false both add "loading".
         */
        @Override public void onAdLoading(boolean loading) { add("loading"); }
        @Override public void onBidderLoaded() { add("bidder"); }
    }

    /**
     * Order matters: the static manager is nulled and its load state set back before getInstance
     * builds a fresh manager and fills the unit resource names again.
     */
    public static void reset() throws Exception {
        field(AdManager.class, "adManager").set(null, null);
        Field state = field(AdManager.class, "loadState");
        // getEnumConstants()[0] picks the first declared constant, whatever its name.
        state.set(null, state.getType().getEnumConstants()[0]);
        AdManager.isAdShowing = false;
        AdManager.interstitialAds.clear();
        ((SparseArray<?>) field(AdManager.class, "nativeAds").get(null)).clear();
        AdManager.getInstance().initAdUnitResourceNames();
        // Each of these classes keeps its singleton in a static field named instance; nulling it
        // makes the next getInstance create a new one.
        for (Class<?> type : new Class<?>[]{AdLoader.class, AdBiddingManager.class, ExitGuideManager.class}) {
            field(type, "instance").set(null, null);
        }
        NoFill.noFills = 0;
        AdConfig.adEnabled = AdConfig.exitAdEnabled = true;
        AdConfig.useNativeAds = AdConfig.exitGuideTracking = AdConfig.extendedAdsEnabled = false;
        AdConfig.forceAltHandler = AdConfig.loaderAdsEnabled = false;
    }

    public static String state() throws Exception {
        return ((Enum<?>) field(AdManager.class, "loadState").get(null)).name();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setAccessible lets the tests read and write fields they could not otherwise reach; every
     * caller here passes null as the target because each of these fields is static.
     */
    public static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
