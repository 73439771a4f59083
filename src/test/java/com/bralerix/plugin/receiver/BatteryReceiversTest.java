/*
 * Sends battery and power broadcasts to the receivers that App registers and checks two effects.
 * One is the battery progress in the tool notification. The other is power_connected_key, which a
 * power connection sets and which a full battery clears only once its two preferences allow it.
 * Each send idles the main looper so receiver work posted there finishes before the assertions,
 * and the notification manager's static instance is cleared before each test.
 */
package com.bralerix.plugin.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.ProgressBar;

import com.bralerix.plugin.R;
import com.bralerix.plugin.StartSandbox;
import com.bralerix.plugin.cleaner.FloatWindowManager;
import com.bralerix.plugin.manager.ToolNotificationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.data.prefs.Preferences;

/** Job 19: the battery and power receivers as App registers them. */
@RunWith(RobolectricTestRunner.class)
public class BatteryReceiversTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void resetSingleton() throws Exception {
        StartSandbox.set(ToolNotificationManager.class, "instance", null);
    }

    private void send(String action) {
        send(new Intent(action));
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent battery(int level, int status) {
        // A scale of 100 makes the level the percentage shown: level 57 shows as 57.
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", 100)
                .putExtra("status", status);
    }

    private int notificationLevel() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Inflates notification 0's RemoteViews and reads the battery progress bar.
        return ((ProgressBar) shadowOf(nm).getNotification(0).contentView.apply(app, null)
                .findViewById(R.id.battery_progress)).getProgress();
    }

    private boolean armed() {
        // Set by a power connection and stays true until a qualifying full-battery broadcast
        // clears it.
        return Preferences.getBoolean(app, "power_connected_key", false);
    }

    @Test
    public void chargingToFullClearsTheNoticeFlagAndSetsTheLevel() {
        send(Intent.ACTION_POWER_CONNECTED);
        assertTrue(armed());
        send(battery(57, BatteryManager.BATTERY_STATUS_CHARGING));
        assertEquals(57, notificationLevel());
        assertTrue(armed());
        send(battery(100, BatteryManager.BATTERY_STATUS_FULL));
        assertEquals(100, notificationLevel());
        assertFalse(armed());

        // With the flag already cleared, low battery, screen on and power disconnected start no
        // float window and no activity.
        send(Intent.ACTION_BATTERY_LOW);
        send(Intent.ACTION_SCREEN_ON);
        send(Intent.ACTION_POWER_DISCONNECTED);
        assertFalse(FloatWindowManager.getInstance().isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void fullNoticeWaitsForItsPreferencesAndAFullBattery() {
        send(Intent.ACTION_POWER_CONNECTED);
        Preferences.putBoolean(app, "pref_battery_activtity_show", true);
        // While pref_battery_activtity_show is true, a full battery leaves the flag set.
        send(battery(100, BatteryManager.BATTERY_STATUS_FULL));
        assertTrue(armed());
        Preferences.putBoolean(app, "pref_battery_activtity_show", false);
        Preferences.putBoolean(app, "pref_key_battry_lock", false);
        // With pref_key_battry_lock false, the flag also stays set.
        send(battery(100, BatteryManager.BATTERY_STATUS_FULL));
        assertTrue(armed());
        Preferences.putBoolean(app, "pref_key_battry_lock", true);
        // Status full at level 99 is not enough; only level 100, with both preferences as now set,
        // clears the flag.
        send(battery(99, BatteryManager.BATTERY_STATUS_FULL));
        assertTrue(armed());
        send(battery(100, BatteryManager.BATTERY_STATUS_FULL));
        assertFalse(armed());
    }
}
