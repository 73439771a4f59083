/*
 * Tests ExitGuideManager in three areas. The first is the exit-ad load and show path, with AdMob
 * fills controlled by the NoFill shadow. The second is the show-history preference that decides
 * when the guide may appear, and the third is the button wiring of the exit and confirm dialogs.
 * Each test first calls AdsFixture.reset, so the singletons and AdConfig switches start fresh, and
 * then takes a new manager instance. A shown ad is read back from the host's started-for-result
 * intent, whose native ad id extra holds the AdPlacement ordinal.
 */
package com.bralerix.plugin.manager;

import static com.bralerix.plugin.manager.AdsFixture.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.bralerix.plugin.R;
import com.bralerix.plugin.activity.AdmobInterstitialActivity;
import com.bralerix.plugin.activity.SplashActivity;
import com.bralerix.plugin.manager.AdsFixture.NoFill;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.AdConfig;
import app.ads.AdPlacement;
import base.util.PreferenceUtils;

/**
 * instrumentedPackages makes Robolectric instrument the Google ads classes so the NoFill shadow
 * applies to them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NoFill.class, instrumentedPackages = "com.google.android.gms.ads")
public class ExitGuideManagerTest {

    /**
     * Preference key whose value is "count|first-show millis", e.g. "2|1000".
     */
    private static final String HISTORY = "key_install_page_show_history";
    /**
     * 24 * 3600 is computed as an int and then widened by the 1000L factor, so sums with
     * System.currentTimeMillis stay long.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private ExitGuideManager guide;

    @Before
    public void setUp() throws Exception {
        AdsFixture.reset();
        guide = ExitGuideManager.getInstance();
    }

    /** Keyboard enabled: the install page loads the exit ad and Back shows it. */
    @Test
    public void backOnTheInstallPageShowsTheExitAd() {
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Enabling an input method whose package is the name AppNameResolver returns makes
        // SplashActivity take the path that loads the exit ad.
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(new InputMethodInfo(
                AppNameResolver.INSTANCE.getAppName(app), "Ime", "Ime", null)));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs the posted load callbacks so the ad is ready before availability is checked.
        idle();
        assertTrue(guide.isGuideAvailable());
        splash.onBackPressed();
        assertEquals(AdPlacement.Native_Guide_Exit.ordinal(), shownPlacement(splash, SplashActivity.exitAdRequestCode));
    }

    @Test
    public void loadFallsBackToTheDefaultPlacementAndShowsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One unfilled request: the first placement fails, and the default placement, filled on
        // the second request, is the one shown.
        NoFill.noFills = 1;
        guide.loadExitAd(app);
        idle();
        assertTrue(guide.isGuideAvailable());
        guide.showExitAd(activity, 7);
        assertEquals(AdPlacement.Native_Guide_Exit_Default.ordinal(), shownPlacement(activity, 7));
        // With the switch off, availability reads false and showExitAd starts no activity.
        AdConfig.exitAdEnabled = false;
        assertFalse(guide.isGuideAvailable());
        guide.showExitAd(activity, 7);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void showHistoryCountsFromTheFirstShow() {
        // The first record writes count 1 with the current time. The second only raises the count,
        // so everything after the two-character "1|" prefix must be unchanged.
        guide.recordShowHistory(app);
        String first = history();
        assertTrue(first.startsWith("1|"));
        guide.recordShowHistory(app);
        assertEquals("2|" + first.substring(2), history());
        guide.clearShowHistory(app);
        // Clearing stores an empty string rather than removing the key; a removed key would read
        // as null here.
        assertEquals("", history());
    }

    /** As written: shown only while the count is under 2 and within 24 h of the first show. */
    @Test
    public void canShowExitGuideAndIsIntervalElapsed() {
        // While exitGuideTracking is off, the history is not enforced: count 5 from two days ago
        // still allows the guide.
        long now = System.currentTimeMillis();
        put("5|" + (now - 2 * DAY));
        assertTrue(guide.canShowExitGuide(app));
        AdConfig.exitGuideTracking = true;
        // With tracking on, count 5 is refused.
        assertFalse(guide.canShowExitGuide(app));
        // Count 1 just now is allowed, count 2 is refused, and count 1 from a day plus 1 ms ago is
        // refused because the 24-hour window has passed.
        put("1|" + now);
        assertTrue(guide.canShowExitGuide(app));
        put("2|" + now);
        assertFalse(guide.canShowExitGuide(app));
        put("1|" + (now - DAY - 1));
        assertFalse(guide.canShowExitGuide(app));
        put("1|1000");
        // Elapsed needs now to be strictly later than first show plus a day: with a first show at
        // 1000, now = 1000 + DAY is not elapsed, but 1001 + DAY is.
        assertFalse(guide.isIntervalElapsed(app, 1000 + DAY));
        assertTrue(guide.isIntervalElapsed(app, 1001 + DAY));
        // A time that cannot be parsed counts as elapsed, even when now is 0.
        put("1|x");
        assertTrue(guide.isIntervalElapsed(app, 0));
    }

    @Test
    public void dialogsWireTheirButtons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> clicks = new ArrayList<>();
        Dialog exit = guide.createExitDialog(activity, null, null, v -> clicks.add("confirm"),
                v -> clicks.add("ad"), v -> clicks.add("cancel"), -1);
        // Clicks run in the order ad view, confirm, cancel, so the recorded list shows that each
        // id is wired to its own listener.
        click(exit, R.id.guide_ad_mediaView, R.id.confirm_text, R.id.cancel_text);
        Dialog confirm = guide.createConfirmDialog(activity, null, null, v -> clicks.add("yes"), v -> clicks.add("no"));
        // Creating a dialog also shows it, so both are open at the same time.
        assertTrue(exit.isShowing() && confirm.isShowing());
        click(confirm, R.id.exit_confirm_button, R.id.exit_cancel_button);
        assertEquals("[ad, confirm, cancel, yes, no]", clicks.toString());
        AdConfig.exitAdEnabled = false;
        // With exit ads disabled, createConfirmDialog returns null instead of a dialog.
        assertNull(guide.createConfirmDialog(activity, null, null, null, null));
    }

    private static void click(Dialog dialog, int... ids) {
        for (int id : ids) {
            dialog.findViewById(id).performClick();
        }
    }

    /**
     * Consumes the host's next for-result start, checks its request code and that it targets
     * AdmobInterstitialActivity, and returns the native ad id extra, or -1 when the extra is
     * absent.
     */
    private int shownPlacement(Activity host, int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        assertEquals(AdmobInterstitialActivity.class.getName(), started.intent.getComponent().getClassName());
        return started.intent.getIntExtra(AdmobInterstitialActivity.EXTRA_KEY_NATIVE_AD_ID, -1);
    }

    private String history() {
        return PreferenceUtils.getPreferences(app).getString(HISTORY, null);
    }

    /**
     * apply updates the in-memory preferences at once, so the next read in the same test sees the
     * new value.
     */
    private void put(String history) {
        PreferenceUtils.getPreferences(app).edit().putString(HISTORY, history).apply();
    }
}
