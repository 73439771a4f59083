package com.bralerix.plugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bralerix.plugin.manager.ToolNotificationManager;

/**
 * Restores the tool notification after the device has booted.
 */
public class BootReceiver extends BroadcastReceiver {

    public static void register(Context context) {
        context.registerReceiver(new BootReceiver(), new IntentFilter(Intent.ACTION_BOOT_COMPLETED));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // The manager registers receivers on its context, which a manifest receiver's context
            // refuses, so it gets the application context.
            Context appContext = context.getApplicationContext();
            ToolNotificationManager.getInstance(appContext).updateNotification(appContext);
        }
    }
}
