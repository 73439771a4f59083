/*
 * Robolectric tests of MainActivity, alone and as reached from SplashActivity with the keyboard
 * installed. A plain start must send the theme broadcast and finish. splashToMain resets both
 * fixtures, lets the splash load its ad and returns the MainActivity intent it started. The tests
 * then relaunch that intent with or without skip_splash to see whether the splash ad or a
 * forwarded push opens next.
 */
package com.bralerix.plugin.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.bralerix.plugin.R;
import com.bralerix.plugin.StartSandbox;
import com.bralerix.plugin.manager.AdsFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Default channel (type 4, main flavor): the theme broadcast to the keyboard, then MainActivity finishes. */
    @Test
    public void appliesThemeAndFinishes() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The theme broadcast is the last one recorded, and its action is the keyboard package
        // name.
        Intent theme = sent.get(sent.size() - 1);
        assertEquals(StartSandbox.keyboard(app), theme.getAction());
        assertEquals(app.getPackageName(), theme.getStringExtra("themepackname"));
        assertEquals(app.getString(R.string.app_name), theme.getStringExtra("themename"));
        assertFalse(theme.getBooleanExtra("show_toast", true));
        assertTrue(activity.isFinishing());
    }

    /** Keyboard installed: the splash loads its ad, then opens MainActivity; returns that intent. */
    private Intent splashToMain(Intent extras) throws Exception {
        // The class has no @Before, so each call resets the sandbox and AdsFixture itself before
        // installing the keyboard.
        StartSandbox.reset();
        AdsFixture.reset();
        StartSandbox.installKeyboard(app);
        Robolectric.buildActivity(SplashActivity.class, extras.setClass(app, SplashActivity.class)).setup();
        StartSandbox.idle(20);
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return main;
    }

    /** The ad loaded on the splash shows from MainActivity in AdmobInterstitialActivity; with skip_splash none shows. */
    @Test
    public void showsTheSplashAdUnlessSkipped() throws Exception {
        Intent main = splashToMain(new Intent());
        // The intent is copied so that skip_splash doesn't stay on main, which is launched again
        // below without it. With the flag set, nothing must start.
        Robolectric.buildActivity(MainActivity.class, new Intent(main).putExtra("skip_splash", true)).setup();
        assertNull(shadowOf(app).getNextStartedActivity());

        Robolectric.buildActivity(MainActivity.class, main).setup();
        Intent ad = shadowOf(app).getNextStartedActivity();
        assertEquals(AdmobInterstitialActivity.class.getName(), ad.getComponent().getClassName());
        AdmobInterstitialActivity shown = Robolectric.buildActivity(AdmobInterstitialActivity.class, ad).setup().get();
        // The headline text and the "SHOWED" state both come from AdsFixture, which shows that the
        // splash's loaded ad is the one displayed.
        assertEquals("Ad for " + app.getString(R.string.banner_ad_unit_id),
                ((TextView) shown.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals("SHOWED", AdsFixture.state());
    }

    /** A push forwarded by the splash opens its link, with "SmartCross" as the source. */
    @Test
    public void opensTheForwardedPush() throws Exception {
        Intent main = splashToMain(new Intent().putExtra("openType", "push").putExtra("showAlert", false)
                .putExtra("data", "{\"link\":\"market://details?id=com.example.app\"}"));
        // skip_splash keeps the ad from opening, so the next started activity is the push link.
        Robolectric.buildActivity(MainActivity.class, main.putExtra("skip_splash", true)).setup();
        Intent push = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, push.getAction());
        assertEquals("market://details?id=com.example.app", push.getDataString());
        assertEquals("SmartCross", push.getStringExtra("source"));
    }
}
