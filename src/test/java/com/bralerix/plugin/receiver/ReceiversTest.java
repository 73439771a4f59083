/*
 * Sends system broadcasts into the app and checks two receivers. Boot completion posts the tool
 * notification, and a package install leads to a theme broadcast only when the installed package
 * is the one StartSandbox.keyboard returns. StartSandbox.reset runs before each test, and each
 * broadcast is followed by idle(20) before the test asserts.
 */
package com.bralerix.plugin.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bralerix.plugin.StartSandbox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StartSandbox.reset();
    }

    /** BOOT_COMPLETED restores the tool notification. */
    @Test
    public void bootRestoresToolNotification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getNotification(0));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        StartSandbox.idle(20);
        assertNotNull(shadowOf(nm).getNotification(0));
    }

    /** The keyboard's PACKAGE_ADDED applies the theme with show_toast; another package's does nothing. */
    @Test
    public void keyboardInstallAppliesThemeWithToast() {
        shadowOf(app).clearBroadcastIntents();
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:other.app")));
        StartSandbox.idle(20);
        // The recorded list includes the broadcast the test itself sent, so a size of 1 means the
        // other package's install sent nothing more.
        assertEquals(1, shadowOf(app).getBroadcastIntents().size());
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + StartSandbox.keyboard(app))));
        StartSandbox.idle(20);
        // Index 2 follows the other package's PACKAGE_ADDED at 0 and the keyboard's PACKAGE_ADDED
        // at 1.
        Intent theme = shadowOf(app).getBroadcastIntents().get(2);
        // The theme intent's action is the keyboard's package name.
        assertEquals(StartSandbox.keyboard(app), theme.getAction());
        assertTrue(theme.getBooleanExtra("show_toast", false));
    }
}
