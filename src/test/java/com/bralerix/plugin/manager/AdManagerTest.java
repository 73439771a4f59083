/*
 * Exercises AdManager against the NoFill shadow: interstitial loads and shows, the single retry
 * after a failure, native ad slots, the fallback loader's states, the bidder race, and the noAd,
 * disabled-native and offline paths. Each test starts from AdsFixture.reset with a receiver that
 * records the ad_loaded and ad_failed_to_load local broadcasts, and tearDown unregisters it.
 * Events objects collect callbacks as a space-separated log and state() gives the loader state's
 * name, so most checks compare strings. NoFill.noFills counts down as loads fail, which lets a
 * test queue failures.
 */
package com.bralerix.plugin.manager;

import static com.bralerix.plugin.manager.AdsFixture.idle;
import static com.bralerix.plugin.manager.AdsFixture.state;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;

import com.bralerix.plugin.R;
import com.bralerix.plugin.activity.SplashActivity;
import com.bralerix.plugin.manager.AdsFixture.Events;
import com.bralerix.plugin.manager.AdsFixture.NoFill;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.AdConfig;
import app.ads.AdPlacement;
import app.ads.bidding.BidRequester;
import app.core.data.prefs.Preferences;
import app.resource.client.LocalServer;
import app.themestore.shortcut.MainActivityResolver;
import kk.octopusx.OXManager;
import server.ContentServer;
import sun.misc.Unsafe;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NoFill.class, instrumentedPackages = "com.google.android.gms.ads")
public class AdManagerTest {

    private static final int SPLASH = AdPlacement.Ins_splash.ordinal();
    private static final int EXIT = AdPlacement.Native_Guide_Exit.ordinal();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Local broadcast actions, in arrival order.
     */
    private final List<String> broadcasts = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            broadcasts.add(intent.getAction());
        }
    };
    private AdManager manager;

    @Before
    public void setUp() throws Exception {
        AdsFixture.reset();
        manager = AdManager.getInstance();
        // Only these two actions reach the receiver.
        IntentFilter filter = new IntentFilter("ad_loaded");
        filter.addAction("ad_failed_to_load");
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
        ContentServer.stop();
    }

    /** The splash (keyboard installed) loads its ad through AdManager, then opens main. */
    @Test
    public void splashLoadsTheAdThenOpensMain() throws Exception {
        // A package named after the resolved app name stands for the installed keyboard.
        PackageInfo keyboard = new PackageInfo();
        keyboard.packageName = AppNameResolver.INSTANCE.getAppName(app);
        shadowOf(app.getPackageManager()).installPackage(keyboard);
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle();
        assertTrue(manager.isLoadedState());
        assertEquals(MainActivityResolver.getMainActivityClass().getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void interstitialBroadcastsOnceShowsAndReloads() {
        Events events = new Events();
        manager.loadInterstitial(SPLASH, events);
        idle();
        assertTrue(manager.isInterstitialReady(SPLASH));
        assertTrue(manager.showAdUnit(SPLASH, events, false));
        idle();
        // Trace: the load gives loading loaded; the show gives opened, starts a reload (loading),
        // then gives closed and the reload's loaded.
        assertEquals("loading loaded opened loading closed loaded", events.log());
        assertTrue(manager.isInterstitialReady(SPLASH));
        // Only the first load broadcasts; the reload after the show does not.
        assertEquals("[ad_loaded]", broadcasts.toString());
        assertTrue(manager.showAd(events, false));
    }

    @Test
    public void interstitialRetriesOnceAfterAFailure() {
        // Three queued failures: the load and one retry fail and noFills is left at 1, so there is
        // exactly one retry. The failure broadcast comes first.
        NoFill.noFills = 3;
        Events events = new Events();
        manager.loadInterstitial(SPLASH, events);
        idle();
        assertEquals("loading loading failed failed", events.log());
        assertEquals(1, NoFill.noFills);
        assertEquals("ad_failed_to_load", broadcasts.get(0));
    }

    @Test
    public void nativeAdsLoadOnceHandOutOnceAndFreeTheSlotOnFailure() {
        Events first = new Events();
        Events second = new Events();
        manager.loadNativeAd(app, EXIT, first);
        // A second load while the first is pending gets no callback; only first hears loaded.
        manager.loadNativeAd(app, EXIT, second);
        idle();
        assertEquals("loaded", first.log());
        assertEquals("", second.log());
        // With an ad already held, this load reports loaded at once, before any idle.
        manager.loadNativeAd(app, EXIT, second);
        assertEquals("loaded", second.log());
        // The headline ends with the exit guide unit id. The ad is handed out once, and the next
        // take returns null.
        assertTrue(manager.takeNativeAd(EXIT).getHeadline().endsWith(app.getString(R.string.admob_native_id_exit_guide)));
        assertNull(manager.takeNativeAd(EXIT));

        // One queued failure: the first load fails and the next succeeds, so a failure frees the
        // slot for another load.
        NoFill.noFills = 1;
        Events retry = new Events();
        manager.loadNativeAd(app, EXIT, retry);
        idle();
        manager.loadNativeAd(app, EXIT, retry);
        idle();
        assertEquals("failed loaded", retry.log());
        assertTrue(manager.hasNativeAd(EXIT));
    }

    @Test
    public void loadAdWithFallbackStates() throws Exception {
        Events events = new Events();
        final int[] heard = {0};
        manager.setAdLoadListener(() -> heard[0]++);
        manager.loadAdWithFallback(events, false);
        // The state is LOADING before idle and LOADED after it, and the listener is heard exactly
        // once.
        assertEquals("LOADING", state());
        idle();
        assertEquals("LOADED", state());
        assertEquals(1, heard[0]);
        assertTrue(manager.showAd(events, false));
        assertEquals("SHOWED", state());

        // Two queued failures end in FAILED. The log shows the first cycle's loading loaded and
        // this cycle's loading failed.
        NoFill.noFills = 2;
        manager.loadAdWithFallback(events, false);
        idle();
        assertEquals("FAILED", state());
        assertEquals("loading loaded loading failed", events.log());
    }

    /** A bid within 2000 ms silences the regular ad; a failed bid reports the held one. */
    @Test
    public void bidderRaceWithin2000ms() throws Exception {
        // Serves stubs/data; base is the URL prefix used for the failing bid below.
        String base = LocalServer.serve("stubs/data");
        // A single-thread executor replaces the one in BidRequester, so the test can hold bids
        // back and then wait for them.
        ExecutorService bids = Executors.newSingleThreadScheduledExecutor();
        AdsFixture.field(BidRequester.class, "executor").set(BidRequester.getInstance(), bids);
        try {
            // A bid that arrives in time replaces the regular ad's loaded event with bidder.
            assertEquals("loading bidder", bidAfterRegularAd(bids));
            assertEquals("BIDDER_LOADED", state());
            // A bid URL under a path the server lacks makes the bid fail, and the held regular ad
            // is then reported as loaded.
            System.setProperty(OXManager.BID_URL_PROPERTY, base + "no_such_bid");
            assertEquals("loading loaded", bidAfterRegularAd(bids));
            assertEquals("LOADED", state());
        } finally {
            AdsFixture.field(BidRequester.class, "executor").set(BidRequester.getInstance(), null);
        }
    }

    /**
     * Blocks the bid thread on a latch so the regular ad loads first, then releases it. Submitting
     * an empty task and calling get waits until the single thread has run everything queued before
     * it. The last idle delivers what that work produced.
     */
    private String bidAfterRegularAd(ExecutorService bids) throws Exception {
        CountDownLatch hold = new CountDownLatch(1);
        bids.submit(() -> { hold.await(); return null; });
        Events events = new Events();
        manager.loadAdWithFallback(events, true);
        idle();
        hold.countDown();
        bids.submit(() -> null).get();
        idle();
        return events.log();
    }

    @Test
    public void tryShowBidderAdIsATwoCallGate() throws Exception {
        // Trace: the first call returns false and the state stays UNDEFINED, the second call
        // starts a load, and calls made while loading return false. The log shows one load.
        Events events = new Events();
        assertFalse(manager.tryShowBidderAd(events));
        assertEquals("UNDEFINED", state());
        assertTrue(manager.tryShowBidderAd(events));
        assertEquals("LOADING", state());
        assertFalse(manager.tryShowBidderAd(events));
        assertFalse(manager.tryShowBidderAd(events));
        idle();
        assertEquals("loading loaded", events.log());
    }

    @Test
    public void noAdStopsEveryPath() throws Exception {
        Preferences.putBoolean(app, "noAd", true);
        Events events = new Events();
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        manager.loadInterstitial(SPLASH, events);
        manager.loadNativeAd(app, EXIT, events);
        manager.loadAdWithFallback(events, false);
        manager.loadBidderAd(events);
        // Two calls are made because the gate opens only on the second, as the test above shows;
        // || still runs both when the first returns false.
        assertFalse(manager.tryShowBidderAd(events) || manager.tryShowBidderAd(events));
        // || stops at the first true, so a passing assertion means every call returned false.
        assertFalse(manager.showAdUnit(SPLASH, events, false) || manager.showAd(events, false)
                || manager.showNativeAdActivity(EXIT, activity, events, 1) || manager.preloadAdIfAllowed());
        idle();
        assertEquals("", events.log());
        assertEquals("UNDEFINED", state());
        assertFalse(manager.isInterstitialReady(SPLASH) || manager.hasNativeAd(EXIT));
    }

    /** With native ads off nativeAds is null: showing one reports no ad instead of crashing. */
    @Test
    public void disabledNativeAdsShowNone() throws Exception {
        // The static field is written through Unsafe's base and offset instead of Field.set. The
        // original value is put back in finally so later tests still have it.
        Field ads = AdsFixture.field(AdManager.class, "nativeAds");
        Unsafe unsafe = (Unsafe) AdsFixture.field(Unsafe.class, "theUnsafe").get(null);
        Object kept = ads.get(null);
        AdConfig.nativeAdEnabled = false;
        unsafe.putObject(unsafe.staticFieldBase(ads), unsafe.staticFieldOffset(ads), null);
        try {
            assertFalse(manager.showNativeAdActivity(EXIT, Robolectric.buildActivity(Activity.class).get(), null, 1));
        } finally {
            unsafe.putObject(unsafe.staticFieldBase(ads), unsafe.staticFieldOffset(ads), kept);
            AdConfig.nativeAdEnabled = true;
        }
    }

    @Test
    public void offlineReportsClosedAndLoadsNothing() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        Events events = new Events();
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        manager.loadInterstitial(SPLASH, events);
        manager.loadNativeAd(app, EXIT, events);
        // Using | rather than || makes all three show calls run even if one returns true. The log
        // then holds three closed entries and no loading.
        assertFalse(manager.showAdUnit(SPLASH, events, false) | manager.showInterstitial(events, false)
                | manager.showNativeAdActivity(EXIT, activity, events, 1));
        idle();
        assertEquals("closed closed closed", events.log());
        // No ad activity, and no other activity, was started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
