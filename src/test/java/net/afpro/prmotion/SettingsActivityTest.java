/*
 * A Robolectric test of the settings screen's tool-notification switch and its two battery
 * switches. It seeds preferences and posts the tool notification under id 0 before building the
 * activity. Then it clicks each switch and checks the stored preference and the notification
 * manager.
 */
package net.afpro.prmotion;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.CompoundButton;

import com.bralerix.plugin.R;
import com.bralerix.plugin.StartSandbox;
import com.bralerix.plugin.manager.ToolNotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.data.prefs.Preferences;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /** The tool switch cancels and reposts the tool notification; battery switches default on and write their keys. */
    @Test
    public void switches() throws Exception {
        StartSandbox.reset();
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the lock key is seeded, as false. The battery key stays unset, so its switch being
        // checked shows that it defaults to on.
        Preferences.putBoolean(app, "pref_key_battry_lock", false);
        // Posting the notification first gives the switch something to cancel. Id 0 is where its
        // effect is checked.
        ToolNotificationManager.getInstance(app).updateNotification(app);
        assertNotNull(shadowOf(nm).getNotification(0));
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CompoundButton tool = (CompoundButton) activity.findViewById(R.id.settings_notification_tool_switch);
        CompoundButton battery = (CompoundButton) activity.findViewById(R.id.settings_battery_switch);
        CompoundButton lock = (CompoundButton) activity.findViewById(R.id.settings_battery_lock_switch);
        assertTrue(tool.isChecked());
        assertTrue(battery.isChecked());
        assertFalse(lock.isChecked());

        tool.performClick();
        StartSandbox.idle(20);
        // The key is read with a default of true, so false proves the click wrote it into the
        // "NEW_SHARED_PREFERENCES" file.
        assertFalse(app.getSharedPreferences("NEW_SHARED_PREFERENCES", 0).getBoolean("pref_key_show_notification_tool_show", true));
        assertNull(shadowOf(nm).getNotification(0));
        tool.performClick();
        StartSandbox.idle(20);
        assertNotNull(shadowOf(nm).getNotification(0));

        battery.performClick();
        lock.performClick();
        // Each default is the opposite of the expected value, so each assertion holds only if the
        // click stored the new value.
        assertFalse(Preferences.getBoolean(app, "pref_key_battry", true));
        assertTrue(Preferences.getBoolean(app, "pref_key_battry_lock", false));
    }
}
