/*
 * Robolectric tests for the splash ad path through AdLoader and AdManager, run against the NoFill
 * shadow, whose noFills counter makes that many ad requests fail and counts down as they do. Each
 * test starts from AdsFixture.reset, starts a load, drains pending work with idle and then
 * inspects the activity the ad code started. The headline of the shown ad ends with the id of the
 * unit it was loaded from, and the asserts use that to tell units apart. Events records the
 * callbacks it receives as a space-separated log.
 */
package app.ads;

import static com.bralerix.plugin.manager.AdsFixture.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.widget.TextView;

import com.bralerix.plugin.R;
import com.bralerix.plugin.activity.AdmobBrandInterstitialAcitivity;
import com.bralerix.plugin.activity.AdmobInterstitialActivity;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.AdsFixture;
import com.bralerix.plugin.manager.AdsFixture.Events;
import com.bralerix.plugin.manager.AdsFixture.NoFill;
import com.bralerix.plugin.manager.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NoFill.class, instrumentedPackages = "com.google.android.gms.ads")
public class AdLoaderTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Clears the shared ad state before each test so one test's ads do not carry into the
        // next.
        AdsFixture.reset();
    }

    /** AdManager.showAd shows AdLoader's splash ad in AdmobInterstitialActivity. */
    @Test
    public void splashAdShowsInTheInterstitialActivity() {
        Events events = new Events();
        AdLoader.loadSplashAd(events);
        // Runs the queued loads and callbacks, so the event log is complete before it is checked.
        idle();
        assertEquals("loading loaded", events.log());
        assertTrue(AdManager.getInstance().showAd(events, false));
        Activity activity = start(AdmobInterstitialActivity.class);
        // The headline's suffix shows the ad came from the banner_ad_unit_id unit.
        assertTrue(headline(activity).endsWith(app.getString(R.string.banner_ad_unit_id)));
        activity.findViewById(R.id.interstitial_close).performClick();
        // Closing the ad finishes the activity with RESULT_OK.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aFailedNativeUnitFallsBackToTheSplashUnitOnce() throws Exception {
        // One no-fill: the native unit fails and the fallback to the default splash unit succeeds.
        NoFill.noFills = 1;
        AdLoader.loadSplashAd(null);
        idle();
        assertTrue(AdLoader.getInstance().getNativeAd().getHeadline()
                .endsWith(app.getString(R.string.banner_ad_unit_id_default)));

        // Clears AdLoader's static instance by reflection, so the next load starts fresh.
        AdsFixture.field(AdLoader.class, "instance").set(null, null);
        // Three no-fills: the native load and its fallback use up two and leave 1, which proves
        // the fallback is tried only once.
        NoFill.noFills = 3;
        Events failed = new Events();
        AdLoader.loadSplashAd(failed);
        idle();
        assertEquals("loading failed", failed.log());
        assertEquals(1, NoFill.noFills);
        assertNull(AdLoader.getInstance().getNativeAd());
    }

    /** Without a "banner_ad_unit_id" the splash ad is AdManager's Ins_splash interstitial. */
    @Test
    public void withoutANativeUnitTheSplashInterstitialLoads() throws Exception {
        // Replaces App's static instance with one that keeps the real resources but reports a
        // package name without that unit.
        Field instance = AdsFixture.field(App.class, "instance");
        instance.set(null, new App() {
            @Override
            public Resources getResources() {
                return app.getResources();
            }

            @Override
            public String getPackageName() {
                return "no.such.package";
            }
        });
        Events events = new Events();
        AdLoader.loadSplashAd(events);
        // The real App goes back right after the call and before idle runs the loads, so only the
        // unit choice made inside loadSplashAd sees the replaced instance.
        instance.set(null, app);
        idle();
        assertEquals("loading loaded", events.log());
        // The interstitial is ready and no native ad is kept.
        assertTrue(AdManager.getInstance().isInterstitialReady(AdPlacement.Ins_splash.ordinal()));
        assertNull(AdLoader.getInstance().getNativeAd());
    }

    /** A callback may show the ad as soon as it hears that it loaded. */
    @Test
    public void showStartsAnActivityOnlyWhileAnAdIsKept() {
        // With nothing loaded, both show calls return false and no activity starts; the second
        // call runs only because the first returned false.
        assertFalse(AdLoader.showInterstitial(app) || AdLoader.showBrandInterstitial(app));
        assertNull(shadowOf(app).getNextStartedActivity());
        // Started without an ad, the activity finishes at once with RESULT_OK.
        Activity empty = Robolectric.buildActivity(AdmobInterstitialActivity.class).setup().get();
        assertTrue(empty.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(empty).getResultCode());

        // One-element array, so the anonymous callback can write the result.
        final boolean[] shown = new boolean[1];
        AdLoader.loadSplashAd(new AdCallback() {
            @Override
            public void onAdLoaded() {
                // Shows from inside onAdLoaded, which proves the ad is already kept when the
                // callback fires.
                shown[0] = AdLoader.showBrandInterstitial(app);
            }
        });
        idle();
        assertTrue(shown[0]);
        Activity brand = start(AdmobBrandInterstitialAcitivity.class);
        // The brand activity shows the same native ad that AdLoader keeps.
        assertEquals(AdLoader.getInstance().getNativeAd().getHeadline(), headline(brand));
        brand.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(brand).getResultCode());
    }

    /** Given EXTRA_KEY_NATIVE_AD_ID, the activity takes that placement's ad out of AdManager. */
    @Test
    public void placementAdIsTakenFromAdManager() {
        int placement = AdPlacement.Native_Theme_Store_Splash.ordinal();
        AdManager.getInstance().loadNativeAd(app, placement, null);
        idle();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // 101 is the request code, and the activity is started for a result.
        assertTrue(AdManager.getInstance().showNativeAdActivity(placement, host, null, 101));
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        Activity activity = Robolectric.buildActivity(AdmobInterstitialActivity.class, intent).setup().get();
        assertTrue(headline(activity).endsWith(app.getString(R.string.admob_native_id_theme_store_splash)));
        // Showing takes the ad out of AdManager, so the placement has none left.
        assertFalse(AdManager.getInstance().hasNativeAd(placement));
    }

    /**
     * Takes the next started intent, checks that it targets the expected class and builds that
     * activity from it through setup.
     */
    private <T extends Activity> T start(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String headline(Activity activity) {
        return ((TextView) activity.findViewById(R.id.ad_headline)).getText().toString();
    }
}
