/*
 * Checks App's start-up effects under Robolectric: the theme-store shortcut broadcast, the
 * first-launch preference flag, the worker handler, channel info, ad unit names and the registered
 * receivers. It then runs onCreate again to confirm that no second shortcut is sent and that the
 * AdConfig region switches reach FeatureFlags. A second test starts LocalServer with the
 * stubs/data directory and waits until the recommends are loaded and the lock-screen images are
 * requested. Robolectric has already run onCreate once before each test begins.
 */
package com.bralerix.plugin.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.bralerix.plugin.receiver.*;
import com.bralerix.plugin.themestore.activity.ThemeStoreSplash;
import com.smartcross.app.m;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

import app.AdConfig;
import app.ads.AdPlacement;
import app.recommend.ContentRepository;
import app.resource.client.LocalServer;
import app.keyboard.support.FeatureFlags;
import base.channel.core.ChannelManager;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private final App app = (App) RuntimeEnvironment.getApplication();

    /**
     * Counts launcher INSTALL_SHORTCUT broadcasts and asserts that each one targets
     * ThemeStoreSplash, so a shortcut to any other activity fails the test.
     */
    private int shortcutBroadcasts() {
        int n = 0;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
                Intent target = i.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
                assertEquals(ThemeStoreSplash.class.getName(), target.getComponent().getClassName());
                n++;
            }
        }
        return n;
    }

    /** First start: shortcut once, flag written, SDK/channel/ad names/receivers set up; a later start sends no shortcut. */
    @Test
    public void firstStartThenLaterStart() throws Exception {
        assertEquals(1, shortcutBroadcasts());
        // The flag is written asynchronously, so this polls every 20 ms, up to 250 times (about 5
        // s), until app_launch reads false. The default of true means a key that is still missing
        // counts as not yet written.
        for (int i = 0; i < 250 && PreferenceManager.getDefaultSharedPreferences(app).getBoolean("app_launch", true); i++) {
            Thread.sleep(20);
        }
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("app_launch", true));
        assertNotNull(App.getWorkerHandler());
        assertNotNull(ChannelManager.getInstance().getChannelInfo(app));
        assertTrue(m.onMessage("{\"data\":{\"content\":{\"count\":1,\"builtin\":{\"redDots\":{\"themeShortcutRight\":\"1\"}}}}}"));
        List<Class<?>> registered = new ArrayList<>();
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            registered.add(w.getBroadcastReceiver().getClass());
        }
        // Each of the five receiver classes must be among those registered at runtime; the simple
        // class name is the failure message.
        for (Class<?> c : new Class<?>[]{BootReceiver.class, PackageInstallReceiver.class,
                PowerConnectionReceiver.class, PlayCampaignReceiver.class, BatteryStatusReceiver.class}) {
            assertTrue(c.getSimpleName(), registered.contains(c));
        }

        // Removing the shortcut key and clearing the recorded broadcasts means any shortcut sent
        // by the second onCreate is counted from zero.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("THEME_STORE_SHORTCUT_CREATED").commit();
        shadowOf(app).clearBroadcastIntents();
        AdConfig.mainEnabled = false;
        AdConfig.indianEnabled = true;
        // Cleared so that the assertion below proves onCreate fills the names again under the
        // changed switches.
        AdManager.adUnitResourceNames.clear();
        try {
            app.onCreate();
            assertNotNull(AdManager.adUnitResourceNames.get(AdPlacement.Ins_splash.ordinal()));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, shortcutBroadcasts());
            assertFalse(FeatureFlags.isMainEnabled());
            assertTrue(FeatureFlags.isIndianEnabled());
        } finally {
            AdConfig.mainEnabled = true;
            AdConfig.indianEnabled = false;
            FeatureFlags.setMainEnabled(true);
            FeatureFlags.setIndianEnabled(false);
        }
    }

    /** The start creates RefreshScheduler: the recommends are loaded and cached, the lock-screen images asked for. */
    @Test
    public void startLoadsRecommendsAndLockerImages() throws Exception {
        // Nulling the repository singleton makes the coming onCreate build a fresh one, so the
        // three recommends counted come from this run.
        AdsFixture.field(ContentRepository.class, "instance").set(null, null);
        LocalServer.start("stubs/data");
        try {
            app.onCreate();
            // Waits until the repository holds exactly three recommends and the server has seen a
            // request for the locker images.
            LocalServer.await(() -> ContentRepository.getInstance().getRecommends().size() == 3
                    && LocalServer.requested("GET /locker/images"));
        } finally {
            // Stopped in finally so that a failed wait does not leave the server running for later
            // tests.
            LocalServer.stop();
        }
    }
}
