/*
 * Checks BoostResultActivity and TryOutKeyboardBoostResultActivity. After start, each screen asks
 * for a full-screen ad with request code 101 and binds an in-page native ad whose headline names
 * its unit. The count animation runs up to the cache size on its own. Only a RESULT_OK answer to
 * that request moves the screen on to the summary, the ad content and a posted notification. start
 * and text are static so BatteryResultActivityTest can reuse them, and each test first pauses the
 * Choreographer and clears the ToolNotificationManager singleton.
 */
package com.bralerix.plugin.cleaner;

import static com.bralerix.plugin.StartSandbox.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bralerix.plugin.R;
import com.bralerix.plugin.StartSandbox;
import com.bralerix.plugin.activity.AdmobInterstitialActivity;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.ToolNotificationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowChoreographer;

import app.ads.AdPlacement;

/** Job 16: the boost result screens, their count, reveal, ads and result. */
@RunWith(RobolectricTestRunner.class)
public class BoostResultActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() throws Exception {
        ShadowChoreographer.setPaused(true);
        // Nulls the static instance so no notification manager from an earlier test is reused.
        StartSandbox.set(ToolNotificationManager.class, "instance", null);
    }

    /**
     * Casts the view, so an id that is not a TextView throws ClassCastException.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Starts the screen, checks its in-page ad and returns its full-screen ad request. */
    static IntentForResult start(Activity activity, AdPlacement fullScreen, String inPageUnit) {
        // The ad request is looked up after 100 ms of idle, so the screen must start it by then.
        idle(100);
        IntentForResult ad = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(101, ad.requestCode);
        assertEquals(AdmobInterstitialActivity.class.getName(), ad.intent.getComponent().getClassName());
        // The placement travels as its enum ordinal; the -1 default makes a missing extra fail the
        // check.
        assertEquals(fullScreen.ordinal(), ad.intent.getIntExtra(AdmobInterstitialActivity.EXTRA_KEY_NATIVE_AD_ID, -1));
        assertEquals("Ad for " + inPageUnit, text(activity, R.id.ad_headline));
        return ad;
    }

    private BoostResultActivity boost() {
        return Robolectric.buildActivity(BoostResultActivity.class, BoostResultActivity.createIntent(app)).setup().get();
    }

    /**
     * Passes when the summary matches any size from 30 to 99 MB. mb << 20 turns megabytes into
     * bytes, e.g. 30 << 20 = 31457280.
     */
    private void assertResultShown(Activity a) {
        String summary = text(a, R.id.boost_anim_text);
        boolean inRange = false;
        for (long mb = 30; mb <= 99; mb++) {
            inRange |= summary.equals(a.getString(R.string.booster_result_summary, FormattedSize.formatSize(mb << 20)));
        }
        assertTrue(summary, inRange);
        assertEquals(View.GONE, a.findViewById(R.id.boost_anim_card).getVisibility());
        assertEquals(1f, a.findViewById(R.id.ad_header).getAlpha(), 0f);
        assertTrue(a.findViewById(R.id.content_frame).isShown());
        assertEquals(1f, a.findViewById(R.id.content_frame).getAlpha(), 0f);
        assertEquals(0f, a.findViewById(R.id.center_icon).getAlpha(), 0f);
        // Notification id 0 is absent before the result in the tests below and present once the
        // result shows.
        assertNotNull(shadowOf(nm).getNotification(0));
    }

    @Test
    public void countsToTheCacheSizeRevealsAndShowsTheResult() throws Exception {
        // With the cached bytes cleared and totalMemory at 64 << 30 bytes, getCacheBytes computes
        // the figure the count must end on. totalMemory goes back to 0 before the screen is built.
        StartSandbox.set(CacheSizeHelper.class, "cachedCacheBytes", 0L);
        StartSandbox.set(MemoryUtil.class, "totalMemory", 64L << 30);
        FormattedSize size = FormattedSize.formatSizeParts(CacheSizeHelper.getCacheBytes());
        StartSandbox.set(MemoryUtil.class, "totalMemory", 0L);
        BoostResultActivity a = boost();
        IntentForResult ad = start(a, AdPlacement.Native_Boost_done, app.getString(R.string.admob_native_id_notificationbar));

        // After 17 s with no ad result the count has ended and the icon shows, but no notification
        // has been posted yet.
        idle(17000);
        assertEquals(size.value + size.unit, text(a, R.id.anim_value_text) + text(a, R.id.anim_value_unit_text));
        assertEquals(View.GONE, a.findViewById(R.id.boost_anim_card).getVisibility());
        assertEquals(1f, a.findViewById(R.id.center_icon).getAlpha(), 0f);
        assertNull(shadowOf(nm).getNotification(0));

        shadowOf(a).receiveResult(ad.intent, Activity.RESULT_OK, null);
        idle(1000);
        assertResultShown(a);
    }

    @Test
    public void onlyAnOkResultFor101EndsTheCountEarly() {
        BoostResultActivity a = boost();
        IntentForResult ad = start(a, AdPlacement.Native_Boost_done, app.getString(R.string.admob_native_id_notificationbar));
        // RESULT_CANCELED leaves the count card up and posts nothing.
        shadowOf(a).receiveResult(ad.intent, Activity.RESULT_CANCELED, null);
        idle(1000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.boost_anim_card).getVisibility());
        assertNull(shadowOf(nm).getNotification(0));

        // The same request, now answered with RESULT_OK, shows the result.
        shadowOf(a).receiveResult(ad.intent, Activity.RESULT_OK, null);
        idle(1500);
        assertResultShown(a);
    }

    @Test
    public void tryOutKeyboardUsesItsPlacementsAndTheirDefaults() {
        Intent intent = TryOutKeyboardBoostResultActivity.createIntent(app);
        // Both placements point at a resource name that does not exist, so the screen falls back
        // to the _Default placement and the default unit.
        AdManager.adUnitResourceNames.put(AdPlacement.Native_Try_Out_KB_Boost_done.ordinal(), "no_such_unit");
        AdManager.adUnitResourceNames.put(AdPlacement.Native_Try_Out_KB_Boosting.ordinal(), "no_such_unit");
        start(Robolectric.buildActivity(TryOutKeyboardBoostResultActivity.class, intent).setup().get(),
                AdPlacement.Native_Try_Out_KB_Boost_done_Default,
                app.getString(R.string.admob_native_id_try_out_kb_boosting_default));

        // Re-reads the resource names, after which the primary placement and unit are expected.
        AdManager.getInstance().initAdUnitResourceNames();
        start(Robolectric.buildActivity(TryOutKeyboardBoostResultActivity.class, intent).setup().get(),
                AdPlacement.Native_Try_Out_KB_Boost_done, app.getString(R.string.admob_native_id_try_out_kb_boosting));
    }
}
