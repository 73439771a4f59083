/*
 * Tests the ongoing tool notification with id 0 that ToolNotificationManager posts: its buttons'
 * intents, ToolService switching wifi and mobile data, the battery level shown, and which package
 * owns the notification. The tests inflate the notification's RemoteViews into real views, click
 * them, and read the resulting service or activity start from the shadow application. Two
 * preference files control what shows: the default file holds the owner package and a saved state
 * string, and NEW_SHARED_PREFERENCES holds the show switch. The manager's static instance is
 * cleared before each test.
 */
package com.bralerix.plugin.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ProgressBar;

import com.bralerix.plugin.R;
import com.bralerix.plugin.StartSandbox;
import com.bralerix.plugin.activity.SplashActivity;
import com.bralerix.plugin.cleaner.BatteryResultActivity;
import com.bralerix.plugin.cleaner.BoostResultActivity;
import com.bralerix.plugin.tools.ToolService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.themestore.core.common.ShortcutPackagesStore;

/** Job 15: the tool notification, its buttons, ToolService and the owner rules. */
@RunWith(RobolectricTestRunner.class)
public class ToolNotificationManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Separate preference file that holds the show switch the manager reads.
     */
    private final SharedPreferences show = app.getSharedPreferences("NEW_SHARED_PREFERENCES", 0);
    private final String pkg = app.getPackageName();

    @Before
    public void resetSingleton() throws Exception {
        // Clears the manager's static instance so getInstance builds a new manager for this test.
        StartSandbox.set(ToolNotificationManager.class, "instance", null);
    }

    /** The posted notification's view, or null when none shows. */
    private View shown() {
        // Idles first so notification updates posted to the main looper are applied before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = shadowOf(nm).getNotification(0);
        if (n == null) {
            return null;
        }
        // The flags must equal FLAG_ONGOING_EVENT exactly, so any extra flag fails the test.
        assertEquals(Notification.FLAG_ONGOING_EVENT, n.flags);
        // Inflating the RemoteViews gives ordinary views that can be searched and clicked.
        return n.contentView.apply(app, null);
    }

    /**
     * Inflates the current notification again on every call and clicks the view with the given id.
     * It returns the started service if the click started one, and otherwise the next started
     * activity; either read consumes that entry.
     */
    private Intent click(int id) {
        shown().findViewById(id).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        return service != null ? service : shadowOf(app).getNextStartedActivity();
    }

    private void runService(Intent intent) {
        // Runs one start command so ToolService acts on the intent's action.
        Robolectric.buildService(ToolService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void buttonsSwitchWifiAndDataAndOpenTheScreens() {
        ToolNotificationManager.getInstance(app).updateNotification(app);
        assertEquals(BoostResultActivity.class.getName(), click(R.id.smart_button).getComponent().getClassName());
        assertEquals(BatteryResultActivity.class.getName(), click(R.id.battery_box_button).getComponent().getClassName());
        assertEquals(SplashActivity.class.getName(), click(R.id.setting_button).getComponent().getClassName());

        Intent wifi = click(R.id.wifi_button);
        assertEquals(ToolService.class.getName(), wifi.getComponent().getClassName());
        assertEquals("WIFI_ON", wifi.getAction());
        runService(wifi);
        assertTrue(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
        // The re-inflated button now carries WIFI_OFF, so the view reflects that wifi is on.
        assertEquals("WIFI_OFF", click(R.id.wifi_button).getAction());

        Intent data = click(R.id.data_button);
        assertEquals("MOBILE_DATA_ON", data.getAction());
        runService(data);
        assertTrue(((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).isDataEnabled());
        assertEquals("MOBILE_DATA_OFF", click(R.id.data_button).getAction());

        // Posting the notification makes this package the owner and adds it to the shortcut
        // package store.
        assertEquals(pkg, ToolNotificationManager.getCurrentToolPackage());
        assertTrue(ShortcutPackagesStore.contains(app, pkg));
    }

    @Test
    public void showSwitchOwnerAndBatteryBroadcastDecideWhatShows() {
        ToolNotificationManager manager = ToolNotificationManager.getInstance(app);
        manager.updateNotification(app);
        // Level 45 on a scale of 50 shows as 90, i.e. 45 * 100 / 50.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));
        assertEquals(90, ((ProgressBar) shown().findViewById(R.id.battery_progress)).getProgress());

        // Turning the show switch off removes the notification and turning it on posts it again,
        // with no call to updateNotification between them.
        show.edit().putBoolean("pref_key_show_notification_tool_show", false).apply();
        assertEquals(null, shown());
        show.edit().putBoolean("pref_key_show_notification_tool_show", true).apply();
        assertTrue(shown() != null);

        // Once another package is saved as owner, updateNotification posts nothing and leaves that
        // owner in place.
        prefs.edit().putString("pref_key_cur_notification_tool_pkg", "other.owner").apply();
        manager.updateNotification(app);
        assertEquals(null, shown());
        assertEquals("other.owner", ToolNotificationManager.getCurrentToolPackage());
    }

    @Test
    public void stateRoundTripsThroughRestoreToolState() {
        ToolNotificationManager.getInstance(app).updateNotification(app);
        // The saved state reads "owner;show switch;package list", and here both the owner and the
        // list are this package.
        String state = prefs.getString("pref_key_notification_state_101", null);
        assertEquals(pkg + ";true;" + pkg, state);

        // Preferences are wiped, the switch is turned off and notifications are cancelled, so
        // every assertion that follows depends on restoreToolState rebuilding them.
        prefs.edit().clear().apply();
        show.edit().putBoolean("pref_key_show_notification_tool_show", false).apply();
        nm.cancelAll();
        ToolNotificationManager.restoreToolState(state);
        assertEquals(pkg, ToolNotificationManager.getCurrentToolPackage());
        assertTrue(show.getBoolean("pref_key_show_notification_tool_show", false));
        assertTrue(ShortcutPackagesStore.contains(app, pkg));
        assertTrue(shown() != null);

        // no owner given: this package takes it only when it comes first in the package order
        ToolNotificationManager.restoreToolState(";false;other.owner," + pkg);
        // Empty owner with other.owner listed first leaves the owner empty.
        assertEquals("", ToolNotificationManager.getCurrentToolPackage());
        ToolNotificationManager.restoreToolState(";false;" + pkg + ",other.owner");
        assertEquals(pkg, ToolNotificationManager.getCurrentToolPackage());
        // The false middle field turns the show switch off.
        assertFalse(show.getBoolean("pref_key_show_notification_tool_show", true));
    }
}
