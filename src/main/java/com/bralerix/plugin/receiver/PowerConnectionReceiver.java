package com.bralerix.plugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.core.data.prefs.Preferences;

import com.bralerix.plugin.cleaner.FloatWindowManager;

import app.themestore.core.common.ShortcutPackagesStore;

/**
 * Sets the "power_connected_key" flag that BatteryStatusReceiver reads to show the full-battery
 * window once per charge.
 */
public class PowerConnectionReceiver extends BroadcastReceiver {

    /**
     * Registers a new instance each call, so repeated calls register duplicate receivers that are
     * never unregistered here.
     */
    public static void registerPowerReceiver(Context context) {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        iFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        PowerConnectionReceiver receiver = new PowerConnectionReceiver();
        context.registerReceiver(receiver, iFilter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_POWER_CONNECTED.equalsIgnoreCase(intent.getAction()) ) {
            // Connecting power dismisses any window on screen and arms the full-battery notice.
            FloatWindowManager.getInstance().dismiss(context);
            Preferences.putBoolean(context, "power_connected_key", true);
        } else if (Intent.ACTION_POWER_DISCONNECTED.equalsIgnoreCase(intent.getAction())) {
            // Same suppression preference as BatteryStatusReceiver; while true, no disconnect
            // window is shown.
            boolean optimizeScreenShown = Preferences.getBoolean(context, "pref_battery_activtity_show", false);
            if (optimizeScreenShown) {
                return;
            }
            boolean inShortcutStore = ShortcutPackagesStore.contains(context, context.getPackageName());
            // Unlike the battery receiver, only "pref_key_battry" is checked here, not the lock
            // preference.
            if (inShortcutStore && Preferences.getBoolean(context, "pref_key_battry", true)) {
                FloatWindowManager.getInstance().show(context, 6);
            }
        }
    }
}
