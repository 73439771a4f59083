/*
 * Starts SplashActivity the way the launcher would, in the default Robolectric environment, and
 * checks that its first fragment is InstallFragment with the install button visible and labelled
 * from resources.
 */
package com.bralerix.plugin.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.bralerix.plugin.R;
import com.bralerix.plugin.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ui.InstallFragment;

/** The app starts as the launcher starts it: App from the manifest, then SplashActivity. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsTheInstallPageWhenTheKeyboardIsMissing() {
        // Fails unless the manifest's application class is App.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idling lets fragment work posted during setup finish before the fragment list is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(splash.getSupportFragmentManager().getFragments().get(0) instanceof InstallFragment);
        TextView install = splash.findViewById(R.id.splash_install_button);
        assertTrue(install.isShown());
        assertEquals(splash.getString(R.string.splash_install_button), install.getText().toString());
    }
}
