/*
 * Robolectric tests of the theme-store splash screen, which check it only through the activities
 * it starts and whether it finishes. Each test builds the activity with start(), then reads the
 * started intents with assertAdShown and assertOpened, in the order the splash starts them. Static
 * state steers the ad and timeout paths: AdManager's unit-name map, AdConfig.themeStoreEnabled and
 * the "noAd" preference.
 */
package com.bralerix.plugin.themestore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bralerix.plugin.R;
import com.bralerix.plugin.activity.AdmobInterstitialActivity;
import com.bralerix.plugin.activity.SplashActivity;
import com.bralerix.plugin.manager.AdManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.TimeUnit;

import app.AdConfig;
import app.ads.AdPlacement;
import app.core.data.prefs.Preferences;
import app.resource.client.LocalServer;
import common.plugin.core.themestore.fragment.ThemeLoadingFragment;

@RunWith(RobolectricTestRunner.class)
public class ThemeStoreSplashTest {

    @Rule
    public final LocalServer server = new LocalServer();

    /**
     * setup() takes the activity through create, start and resume. Idling the main looper
     * afterwards runs the work the activity posted during startup, so callers assert on its
     * settled state.
     */
    private ThemeStoreSplash start() {
        ThemeStoreSplash splash = Robolectric.buildActivity(ThemeStoreSplash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call checks the next start in
     * turn. If nothing was started, the null intent fails the test.
     */
    private static void assertOpened(Activity activity, Class<?> target) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(target.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * The extra is read with a default of -1, which no enum ordinal can equal, so a missing extra
     * fails the check.
     */
    private static void assertAdShown(ThemeStoreSplash splash, AdPlacement placement) {
        ShadowActivity.IntentForResult ad = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(AdmobInterstitialActivity.class.getName(), ad.intent.getComponent().getClassName());
        assertEquals(101, ad.requestCode);
        assertEquals(placement.ordinal(), ad.intent.getIntExtra("EXTRA_KEY_NATIVE_AD_ID", -1));
    }

    @Test
    public void loadedAdIsShownForRequest101AndItsReturnOpensTheStore() {
        ThemeStoreSplash splash = start();
        // The loading page must already sit in fragment_layout before the ad returns.
        assertTrue(splash.getSupportFragmentManager().findFragmentById(R.id.fragment_layout) instanceof ThemeLoadingFragment);
        assertAdShown(splash, AdPlacement.Native_Theme_Store_Splash);
        // Hands RESULT_OK back as if the interstitial had closed. Robolectric matches this bare
        // intent to the recorded request by component, so the splash receives the result under
        // request code 101.
        shadowOf(splash).receiveResult(new Intent(splash, AdmobInterstitialActivity.class), Activity.RESULT_OK, null);
        assertOpened(splash, ShortcutThemeStoreActivity.class);
    }

    @Test
    public void failedAdFallsBackToDefaultThenToTheStoreAtOnce() {
        // Once the main placement is mapped to the resource name "none", the splash is expected to
        // show the Default placement instead.
        AdManager.adUnitResourceNames.put(AdPlacement.Native_Theme_Store_Splash.ordinal(), "none");
        assertAdShown(start(), AdPlacement.Native_Theme_Store_Splash_Default);

        // For the second start, the Default placement's ad is taken from AdManager and its name is
        // also mapped to "none". Neither placement can then supply an ad, so the store must open
        // with no ad activity started.
        AdManager.getInstance().takeNativeAd(AdPlacement.Native_Theme_Store_Splash_Default.ordinal());
        AdManager.adUnitResourceNames.put(AdPlacement.Native_Theme_Store_Splash_Default.ordinal(), "none");
        assertOpened(start(), ShortcutThemeStoreActivity.class);
    }

    @Test
    public void recreatedSplashKeepsOneLoadingPageThatOpensTheStore() {
        Preferences.putBoolean(org.robolectric.RuntimeEnvironment.getApplication(), "noAd", true);
        // recreate() replaces the set-up activity with a new instance, and get() returns that new
        // one. The 5-second idle lets the no-ad timeout fire.
        ThemeStoreSplash splash = Robolectric.buildActivity(ThemeStoreSplash.class).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        // Exactly one fragment: a recreated splash must not add a second loading page on top of
        // the one it restored.
        assertEquals(1, splash.getSupportFragmentManager().getFragments().size());
        assertOpened(splash, ShortcutThemeStoreActivity.class);
    }

    @Test
    public void noAnswerOpensTheStoreAfterTheTimeout() {
        Preferences.putBoolean(org.robolectric.RuntimeEnvironment.getApplication(), "noAd", true);
        ThemeStoreSplash splash = start();
        // Nothing is started right after startup, which shows that with ads off the store waits
        // for the timeout instead of opening at once.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertOpened(splash, ShortcutThemeStoreActivity.class);
    }

    @Test
    public void disabledStoreFinishesAndBackOpensTheEntry() {
        // The flag is static, so the finally block restores it for the second half of this test
        // and for later tests.
        AdConfig.themeStoreEnabled = false;
        try {
            assertTrue(start().isFinishing());
        } finally {
            AdConfig.themeStoreEnabled = true;
        }
        ThemeStoreSplash splash = start();
        // Pops the ad request made at startup, so the next intent inspected is the one caused by
        // back.
        shadowOf(splash).getNextStartedActivityForResult();
        splash.onBackPressed();
        assertOpened(splash, SplashActivity.class);
    }
}
