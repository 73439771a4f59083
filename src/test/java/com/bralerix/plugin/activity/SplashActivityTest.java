/*
 * Robolectric tests of every route SplashActivity takes to MainActivity with the keyboard
 * installed. These routes are a loaded ad, the "ad_loaded" local broadcast, the 7 s timeout with
 * its loading animation, and the 3 s delay when offline; ACTION_CLOSE_SYSTEM_DIALOGS instead ends
 * the splash with no route. setUp resets the sandbox and installs the keyboard before each test.
 * main() skips other started activities to find the MainActivity intent, so a null result means no
 * new MainActivity start.
 */
package com.bralerix.plugin.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralerix.plugin.R;
import com.bralerix.plugin.StartSandbox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private SplashActivity activity;

    @Before
    public void setUp() throws Exception {
        StartSandbox.reset();
        StartSandbox.installKeyboard(app);
    }

    private void start(Intent extras) {
        activity = Robolectric.buildActivity(SplashActivity.class,
                extras.setClass(app, SplashActivity.class)).setup().get();
    }

    private Intent main() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Pops and discards intents until one targets MainActivity. Every intent read is consumed,
        // so a second call only sees later starts.
        while (next != null && !MainActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    private int drawable(int viewId) {
        return shadowOf(((ImageView) activity.findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }

    /** Online: the splash ad loads through AdManager and opens MainActivity without skip_splash, push extras forwarded. */
    @Test
    public void adLoadOpensMain() {
        start(new Intent().putExtra("data", "{}").putExtra("openType", "push")
                .putExtra("showAlert", false).putExtra("IS_LOCAL_PUSH", true));
        StartSandbox.idle(20);
        Intent main = main();
        assertNotNull(main);
        assertFalse(main.hasExtra("skip_splash"));
        assertEquals("{}", main.getStringExtra("data"));
        // The forwarded intent keeps "data" and showAlert but sets openType to "SmartCross" and
        // drops IS_LOCAL_PUSH.
        assertEquals("SmartCross", main.getStringExtra("openType"));
        assertFalse(main.getBooleanExtra("showAlert", true));
        assertFalse(main.hasExtra("IS_LOCAL_PUSH"));
        assertTrue(activity.isFinishing());
    }

    /** No ad event: frames, percent and both milestone titles advance; at 7 s MainActivity opens with skip_splash. */
    @Test
    public void timeoutOpensMainWithSkipSplash() {
        // "noAd" in the default preferences means no ad event arrives, so only the timer moves the
        // splash on.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("noAd", true).commit();
        start(new Intent().putExtra("data", "{}"));
        assertEquals(R.drawable.splash_logo, drawable(R.id.loading_logo));
        TextView title = (TextView) activity.findViewById(R.id.loading_title);
        StartSandbox.idle(600);
        assertEquals(R.drawable.loading_frame_2, drawable(R.id.loading_image));
        // The total elapsed time is now 3780 ms, which at 70 ms per percent gives 54%, and the
        // first title is still shown.
        StartSandbox.idle(54 * 70 - 600);
        assertEquals("54%", ((TextView) activity.findViewById(R.id.loading_percent)).getText().toString());
        assertEquals(app.getString(R.string.loading_title_1), title.getText().toString());
        // This brings the total to 6990 ms, one step short of 7 s, so MainActivity must not have
        // started yet. The next 10 ms reach the timeout.
        StartSandbox.idle(6990 - 54 * 70);
        assertNull(main());
        StartSandbox.idle(10);
        assertEquals(app.getString(R.string.loading_title_2), title.getText().toString());
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.loading_progress)).getProgress());
        Intent main = main();
        assertTrue(main.getBooleanExtra("skip_splash", false));
        // On the timeout route the push data isn't forwarded, unlike the ad route.
        assertFalse(main.hasExtra("data"));
    }

    /** The "ad_loaded" broadcast opens MainActivity at once, without skip_splash. */
    @Test
    public void adLoadedBroadcastOpensMain() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("noAd", true).commit();
        start(new Intent());
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("ad_loaded"));
        StartSandbox.idle(20);
        Intent main = main();
        assertFalse(main.hasExtra("skip_splash"));
        // Another 7 s must not start a second MainActivity, so the broadcast also stops the
        // timeout.
        StartSandbox.idle(7000);
        assertNull(main());
    }

    /** Closing system dialogs (Home) finishes the splash without opening MainActivity. */
    @Test
    public void closingSystemDialogsEndsTheSplash() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("noAd", true).commit();
        start(new Intent());
        // A global broadcast rather than a local one.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        StartSandbox.idle(7000);
        assertTrue(activity.isFinishing());
        assertNull(main());
    }

    /** Offline: the no-network toast, then MainActivity after 3 s. */
    @Test
    public void offlineToastsAndOpensMainAfter3s() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        start(new Intent());
        assertEquals(app.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        // 2990 ms plus the next 10 ms makes exactly 3000 ms, the moment MainActivity must start.
        StartSandbox.idle(2990);
        assertNull(main());
        StartSandbox.idle(10);
        assertNotNull(main());
    }
}
