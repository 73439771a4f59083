/*
 * Robolectric tests start SplashActivity with no keyboard package installed and check the install
 * fragment it shows. The fragment picks its logo and description from the AdConfig flags and any
 * push "data" extra, and it counts each resume in the "install_page_count" preference. Its clicks
 * lead to settings, the market or IME settings, and Back brings up a permission dialog or an exit
 * ad depending on whether the keyboard is enabled. Each test begins from StartSandbox.reset, and
 * start() builds the activity and idles the looper, so the later asserts see the finished page.
 * Leaving without the keyboard must start the reminder service, whose notification reopens
 * SplashActivity.
 */
package app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralerix.plugin.R;
import com.bralerix.plugin.StartSandbox;
import com.bralerix.plugin.activity.AdmobInterstitialActivity;
import com.bralerix.plugin.activity.SplashActivity;
import com.bralerix.plugin.service.KeyboardInstallNotificationService;
import com.bumptech.glide.request.GenericRequest;

import net.afpro.prmotion.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import app.AdConfig;
import base.util.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
public class InstallFragmentTest {

    /**
     * The shadow of this application records started activities and services in queues, which
     * next() and getNextStartedService pop one at a time, so the order of the asserts must follow
     * the order of the clicks.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<SplashActivity> controller;
    private SplashActivity activity;

    @Before
    public void setUp() throws Exception {
        // Clears AdManager and the other singletons so that ad state or a context left by an
        // earlier test can't change which page, dialog or ad appears.
        StartSandbox.reset();
    }

    private void start(Intent intent) {
        // setClass changes and returns the same intent, so callers pass only extras. setup() runs
        // create, start and resume, so the fragment is in place before the asserts.
        controller = Robolectric.buildActivity(SplashActivity.class, intent.setClass(app, SplashActivity.class)).setup();
        activity = controller.get();
        // Runs two 10 ms looper steps so that work posted during setup has run before the test
        // reads the views.
        StartSandbox.idle(20);
    }

    private int drawable(int id) {
        // Compares the resource id the drawable was created from, not its pixels, so the asserts
        // name R.drawable ids or the app icon id.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Intent next() {
        // Pops the oldest recorded activity start and returns null when none is left, so each call
        // consumes one intent.
        return shadowOf(app).getNextStartedActivity();
    }

    private void awaitCount(int n) throws InterruptedException {
        // Reads the counter up to 250 times, sleeping 20 ms between reads, which is about 5 s. It
        // stops as soon as the value equals n, and the assert below fails with the last value read
        // if it never does.
        for (int i = 0; i < 250 && PreferenceUtils.getPreferences(app).getInt("install_page_count", 0) != n; i++) {
            Thread.sleep(20);
        }
        assertEquals(n, PreferenceUtils.getPreferences(app).getInt("install_page_count", 0));
    }

    /** No keyboard: the install page, its counter per resume, settings icon, install button (market, then IME settings). */
    @Test
    public void installPage() throws Exception {
        // With no extras the page shows the default theme text, and the first fragment must be
        // InstallFragment.
        start(new Intent());
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof InstallFragment);
        assertEquals(R.drawable.logo_transparent, drawable(R.id.splash_install_logo));
        assertEquals(R.drawable.install_page_round_icon, drawable(R.id.splash_install_round_image));
        assertEquals(app.getString(R.string.install_description_text_with_theme), text(R.id.splash_install_description));
        awaitCount(1);
        // One pause and resume must raise the counter from 1 to 2, which shows it counts resumes
        // and not creations.
        controller.pause().resume();
        awaitCount(2);
        activity.findViewById(R.id.install_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), next().getComponent().getClassName());
        // The keyboard isn't installed yet, so the install button must open a market URI whose id
        // query is the keyboard package name.
        activity.findViewById(R.id.splash_install_button).performClick();
        Intent market = next();
        assertEquals("market", market.getData().getScheme());
        assertEquals(StartSandbox.keyboard(app), market.getData().getQueryParameter("id"));
        // Registers a package under the keyboard name, so the same button now takes the installed
        // branch and opens IME settings.
        StartSandbox.installKeyboard(app);
        activity.findViewById(R.id.splash_install_button).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, next().getAction());
        // The keyboard is installed at this point, so tearing the activity down must not start the
        // reminder service.
        controller.pause().stop().destroy();
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** SHOW_ENTRANCE with SHOW_APP_LOGO: the free-customizing text and the app's own logo. */
    @Test
    public void flagsChooseDescriptionAndLogo() {
        // These flags are static and shared by every test, so the finally block puts them back to
        // false even when an assert fails.
        AdConfig.SHOW_ENTRANCE = true;
        AdConfig.SHOW_APP_LOGO = true;
        try {
            start(new Intent());
            assertEquals(app.getString(R.string.customize_for_free), text(R.id.splash_install_description));
            // With SHOW_APP_LOGO the logo comes from the application's icon resource rather than a
            // fixed drawable.
            assertEquals(app.getApplicationInfo().icon, drawable(R.id.splash_install_logo));
        } finally {
            AdConfig.SHOW_ENTRANCE = false;
            AdConfig.SHOW_APP_LOGO = false;
        }
    }

    /** Keyboard not enabled: Back shows the permission dialog, whose install and ad views open the market; again only 10 s after it was dismissed. */
    @Test
    public void backShowsPermissionDialogWithCooldown() {
        start(new Intent());
        activity.onBackPressed();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        // Showing the dialog also records "key_install_dialog_shown" in the preferences.
        assertTrue(PreferenceUtils.getPreferences(app).getBoolean("key_install_dialog_shown", false));
        // Both the confirm text and the ad media view open the market entry for the keyboard
        // package.
        first.findViewById(R.id.confirm_text).performClick();
        assertEquals(StartSandbox.keyboard(app), next().getData().getQueryParameter("id"));
        first.findViewById(R.id.guide_ad_mediaView).performClick();
        assertEquals(StartSandbox.keyboard(app), next().getData().getQueryParameter("id"));
        first.findViewById(R.id.cancel_text).performClick();
        // 10020 ms is 10 s past the cancel plus two 10 ms steps, so the cooldown has run out and
        // the next Back may build a fresh dialog.
        StartSandbox.idle(10020);
        assertFalse(first.isShowing());
        activity.onBackPressed();
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        assertTrue(second.isShowing());
        second.findViewById(R.id.cancel_text).performClick();
        // This time only 5 s pass after the cancel, which is inside the cooldown. The next Back
        // must then leave the latest dialog unchanged and finish the activity instead.
        StartSandbox.idle(5000);
        assertFalse(second.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertSame(second, ShadowDialog.getLatestDialog());
        assertTrue(activity.isFinishing());
    }

    /** Keyboard enabled: Back opens the ready exit ad and finishes when it returns; without an ad it finishes. */
    @Test
    public void backWithKeyboardEnabled() throws Exception {
        // This only fills the enabled input method list; no package is installed.
        StartSandbox.enableKeyboard(app);
        start(new Intent());
        activity.onBackPressed();
        // The exit ad is started for a result and carries exitAdRequestCode, and the activity
        // stays open until that result comes back.
        ShadowActivity.IntentForResult ad = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SplashActivity.exitAdRequestCode, ad.requestCode);
        assertEquals(AdmobInterstitialActivity.class.getName(), ad.intent.getComponent().getClassName());
        assertFalse(activity.isFinishing());
        // Delivering RESULT_OK for the ad intent is what makes the activity finish.
        shadowOf(activity).receiveResult(ad.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());

        // reset clears the ad singletons but not the enabled input method list, so the keyboard is
        // still enabled for the second start.
        StartSandbox.reset();
        // "noAd" leaves no ad to show, so Back must finish at once without starting anything for a
        // result.
        PreferenceUtils.getPreferences(app).edit().putBoolean("noAd", true).commit();
        start(new Intent());
        activity.onBackPressed();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(activity.isFinishing());
    }

    /** Leaving without the keyboard posts the reminder, which opens SplashActivity. */
    @Test
    public void leavingPostsReminder() {
        start(new Intent());
        // Tearing down with no keyboard only records the service start, so the service is built
        // and run by hand with flags 0 and startId 1.
        controller.pause().stop().destroy();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(KeyboardInstallNotificationService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(KeyboardInstallNotificationService.class, service).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification posted is taken to be the reminder.
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.keyboard_install_reminder), shadowOf(n).getContentText());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** Push "data": push logo, impression image and text, install opens the push, data emptied; pause/resume reach the view. */
    @Test
    public void pushVariant() throws Exception {
        // The push JSON gives an impression image as a file URL and a link that the install button
        // must open.
        start(new Intent().putExtra("data", "{\"impression_url\":\"file:///push.png\",\"link\":\"http://127.0.0.1:9/p\"}"));
        assertEquals(R.drawable.logo_push, drawable(R.id.splash_install_logo));
        assertEquals(app.getString(R.string.install_description_text_with_push), text(R.id.splash_install_description));
        // The data extra is replaced with an empty string rather than removed, so getStringExtra
        // returns "" and not null.
        assertEquals("", activity.getIntent().getStringExtra("data"));
        // In Glide, GenericRequest keeps its load source in the private field model, and the image
        // view's tag holds the request. Reading that field by reflection shows which URL was
        // requested.
        Field model = GenericRequest.class.getDeclaredField("model");
        model.setAccessible(true);
        assertEquals("file:///push.png", model.get(activity.findViewById(R.id.splash_install_round_image).getTag()));
        View button = activity.findViewById(R.id.splash_install_button);
        button.performClick();
        Intent push = next();
        assertEquals("http://127.0.0.1:9/p", push.getDataString());
        // The push intent carries "keyboard_not_install_push" as its source extra.
        assertEquals("keyboard_not_install_push", push.getStringExtra("source"));
        // While paused, the button's scale must stay the same over 100 ms. After resume it must
        // change, which shows that pause and resume reach the button's animation.
        controller.pause();
        float scale = button.getScaleX();
        StartSandbox.idle(100);
        assertEquals(scale, button.getScaleX(), 0f);
        controller.resume();
        StartSandbox.idle(100);
        assertNotEquals(scale, button.getScaleX(), 0f);
    }
}
