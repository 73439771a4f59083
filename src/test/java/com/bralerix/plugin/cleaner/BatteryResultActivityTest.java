/*
 * Checks BatteryResultActivity: the two figures it derives from CacheSizeHelper.getCacheMb, the
 * spinning circle, the flip to the ad content after the full-screen ad returns RESULT_OK, and the
 * fallback text. Each test first pauses the Choreographer and zeroes the cached cache figure. The
 * start and text helpers are shared from BoostResultActivityTest.
 */
package com.bralerix.plugin.cleaner;

import static com.bralerix.plugin.StartSandbox.idle;
import static com.bralerix.plugin.cleaner.BoostResultActivityTest.start;
import static com.bralerix.plugin.cleaner.BoostResultActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.bralerix.plugin.R;
import com.bralerix.plugin.StartSandbox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowChoreographer;

import app.ads.AdPlacement;

/** Job 17: the battery result screen, its time, spin, flip and ads. */
@RunWith(RobolectricTestRunner.class)
public class BatteryResultActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ShadowChoreographer.setPaused(true);
        // The static cachedCacheMb is reset before every test, so no figure from an earlier test
        // carries over.
        StartSandbox.set(CacheSizeHelper.class, "cachedCacheMb", 0);
    }

    /**
     * setup() runs the whole start-up lifecycle through resume.
     */
    private Activity battery(Intent intent) {
        return Robolectric.buildActivity(BatteryResultActivity.class, intent).setup().get();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void showsTheTimeThenFlipsToTheResultAfterTheAd() {
        int mb = CacheSizeHelper.getCacheMb();
        Activity a = battery(BatteryResultActivity.createIntent(app));
        IntentForResult ad = start(a, AdPlacement.Native_Battery_Boost_done, app.getString(R.string.admob_native_id_notificationbar));
        // The figure is split by 60: for mb = 135 the two views show "2" and "15".
        assertEquals(String.valueOf(mb / 60), text(a, R.id.renwind_tv_time_2));
        assertEquals(String.valueOf(mb % 60), text(a, R.id.renwind_tv_time_tv_2));
        assertFalse(shown(a, R.id.flash_activity_result_battery_not_show));
        assertFalse(shown(a, R.id.content_frame));

        idle(500);
        // Any rotation above 0 after 500 ms shows that the spin is running.
        assertTrue(a.findViewById(R.id.circle_bar_content).getRotation() > 0f);
        // Answers the ad request with RESULT_OK, which starts the flip.
        shadowOf(a).receiveResult(ad.intent, Activity.RESULT_OK, null);
        idle(1000);
        assertFalse(shown(a, R.id.screen_icon));
        assertFalse(shown(a, R.id.result_icon));
        assertTrue(a.findViewById(R.id.ad_header).isShown());
        // rotationX back at 0 means the flip has finished.
        assertEquals(0f, a.findViewById(R.id.ad_header).getRotationX(), 0f);
        assertTrue(a.findViewById(R.id.content_frame).isShown());
        assertEquals(1f, a.findViewById(R.id.content_frame).getAlpha(), 0f);
    }

    @Test
    public void noCacheOrDirectShowsTheFallbackText() throws Exception {
        // totalMemory is 1024 only while the screen is created, then goes back to 0 for later
        // tests.
        StartSandbox.set(MemoryUtil.class, "totalMemory", 1024L);
        Activity a = battery(BatteryResultActivity.createIntent(app));
        StartSandbox.set(MemoryUtil.class, "totalMemory", 0L);
        assertTrue(shown(a, R.id.flash_activity_result_battery_not_show));
        assertFalse(shown(a, R.id.renwind_tv_time_2));

        // The direct extra also gives the fallback text, with the banner title hidden.
        a = battery(BatteryResultActivity.createIntent(app).putExtra("direct", true));
        assertTrue(shown(a, R.id.flash_activity_result_battery_not_show));
        assertFalse(shown(a, R.id.flash_activity_result_banner_tv_title));
    }
}
