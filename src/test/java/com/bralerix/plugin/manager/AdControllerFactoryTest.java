/*
 * Checks how AdControllerFactory.createAdHandler picks a handler class from the channel type and
 * AdConfig flags, and how AdRequestLoader turns loaded ads into a started
 * AdmobInterstitialActivity. Ads come from the NoFill shadow over the Google Mobile Ads package,
 * and AdsFixture.reset clears shared state before each test. channelType swaps the channel by
 * writing ChannelManager's private channelInfo field.
 */
package com.bralerix.plugin.manager;

import static com.bralerix.plugin.manager.AdsFixture.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.bralerix.plugin.activity.AdmobInterstitialActivity;
import com.bralerix.plugin.manager.AdsFixture.Events;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.AdConfig;
import app.ads.AdPlacement;
import app.ads.AdRequestLoader;
import app.ads.AdRequestProvider;
import base.ads.core.handler.AdHandlerAlt;
import base.ads.core.handler.AdHandlerBase;
import base.ads.core.handler.AdHandlerExtended;
import base.ads.core.handler.AdHandlerSimple;
import base.channel.core.ChannelInfo;
import base.channel.core.ChannelManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdsFixture.NoFill.class, instrumentedPackages = "com.google.android.gms.ads")
public class AdControllerFactoryTest {

    /**
     * Placements are passed around as enum ordinals.
     */
    private static final int APPLY = AdPlacement.Native_Theme_Apply.ordinal();
    private static final int APPLY_DEFAULT = AdPlacement.Native_Theme_Apply_Default.ordinal();
    private final Application app = RuntimeEnvironment.getApplication();
    private final Events events = new Events();
    private AdManager manager;

    @Before
    public void setUp() throws Exception {
        AdsFixture.reset();
        manager = AdManager.getInstance();
    }

    /** The extended handler's loader shows Native_Theme_Apply, else its _Default. */
    @Test
    public void extendedHandlerShowsTheThemeApplyAd() throws Exception {
        channelType(1);
        // The chained assignment turns all three flags on.
        AdConfig.loaderAdsEnabled = AdConfig.extendedAdsEnabled = AdConfig.useNativeAds = true;
        AdHandlerBase handler = AdControllerFactory.createAdHandler(events);
        assertEquals(AdHandlerExtended.class, handler.getClass());
        // provider is private, so the loader is read by reflection.
        AdRequestProvider loader = (AdRequestProvider) AdsFixture.field(AdHandlerExtended.class, "provider").get(handler);
        assertEquals(AdRequestLoader.class, loader.getClass());
        assertFalse(loader.isReady() || loader.loadAd(events));
        // Loading only the _Default placement is enough to make the loader ready.
        manager.loadNativeAd(app, APPLY_DEFAULT, null);
        idle();
        assertTrue(loader.isReady());
        manager.loadNativeAd(app, APPLY, null);
        idle();
        // With both loaded, the primary placement is shown; once takeNativeAd removes it, the next
        // show falls back to _Default.
        assertTrue(loader.loadAd(events));
        assertEquals(APPLY, placementShown());
        manager.takeNativeAd(APPLY);
        assertTrue(loader.loadAd(events));
        assertEquals(APPLY_DEFAULT, placementShown());
        // Turning adEnabled off makes the loader report not ready.
        AdConfig.adEnabled = false;
        assertFalse(loader.isReady());
    }

    @Test
    public void interstitialModeShowsInsActive() {
        // Built directly, without the factory and without any flags set here.
        AdRequestLoader loader = new AdRequestLoader();
        assertFalse(loader.isReady() || loader.loadAd(events));
        manager.loadNativeAd(app, APPLY, null);
        manager.loadInterstitial(AdPlacement.Ins_active.ordinal(), null);
        idle();
        assertTrue(loader.isReady());
        assertTrue(loader.loadAd(events));
        idle();
        // The first closed comes from loadAd failing before anything had loaded. The show then
        // logs opened, a new loading, closed and loaded.
        assertEquals("closed opened loading closed loaded", events.log());
    }

    @Test
    public void handlerByChannelTypeAndFlags() throws Exception {
        // Trace: type 4 with the loader flag gives Simple, and forceAltHandler or
        // extendedAdsEnabled gives Alt. Type 1 gives Base both with the loader flag off and with
        // loader and force on but extended off.
        channelType(4);
        AdConfig.loaderAdsEnabled = true;
        assertEquals(AdHandlerSimple.class, handler());
        AdConfig.forceAltHandler = true;
        assertEquals(AdHandlerAlt.class, handler());
        AdConfig.forceAltHandler = false;
        AdConfig.extendedAdsEnabled = true;
        assertEquals(AdHandlerAlt.class, handler());
        channelType(1);
        AdConfig.loaderAdsEnabled = false;
        assertEquals(AdHandlerBase.class, handler());
        AdConfig.loaderAdsEnabled = AdConfig.forceAltHandler = true;
        AdConfig.extendedAdsEnabled = false;
        assertEquals(AdHandlerBase.class, handler());
    }

    private Class<?> handler() {
        return AdControllerFactory.createAdHandler(events).getClass();
    }

    private int placementShown() {
        // Takes the next started activity, checks it is the interstitial activity and returns its
        // placement ordinal, or -1 if the extra is missing.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AdmobInterstitialActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getIntExtra(AdmobInterstitialActivity.EXTRA_KEY_NATIVE_AD_ID, -1);
    }

    private static void channelType(int type) throws Exception {
        // Copies the current ChannelInfo, keeping keyboard type, package and app name and
        // replacing only the type.
        ChannelInfo channel = ChannelManager.getInstance().getChannelInfo(null);
        AdsFixture.field(ChannelManager.class, "channelInfo").set(ChannelManager.getInstance(),
                new ChannelInfo(type, channel.getKeyboardType(), channel.getPackageName(), channel.getAppName()));
    }
}
