/*
 * start sends an intent to this service, and onStartCommand builds one notification, posts it
 * under a fixed id and stops itself at once. Because the id is fixed, another start replaces the
 * shown reminder instead of adding a second one. The two static helpers work without the service
 * running: one checks input-method state, the other writes a boolean preference.
 */
package com.bralerix.plugin.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.bralerix.plugin.R;
import com.bralerix.plugin.activity.SplashActivity;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.manager.AppNameResolver;

import base.util.PreferenceUtils;
import base.util.ThemeStatistics;

/**
 * Posts the reminder to install the keyboard once the install page is left without it; the
 * reminder opens SplashActivity. Also answers whether the keyboard is enabled and records that the
 * install page showed its dialog.
 */
public class KeyboardInstallNotificationService extends Service {

    /**
     * Fixed id, so posting again replaces the reminder already shown.
     */
    private static final int NOTIFICATION_ID = 1;

    /**
     * Uses the application context, so callers need no activity to trigger the reminder.
     */
    public static void start() {
        Context context = App.getAppContext();
        context.startService(new Intent(context, KeyboardInstallNotificationService.class));
    }

    /**
     * True when the keyboard is among the enabled input methods.
     */
    public static boolean isKeyboardEnabled(Context context) {
        return ThemeStatistics.isEnabled(context, AppNameResolver.INSTANCE.getAppName(context));
    }

    public static void setDialogShown(Context context, boolean shown) {
        // apply updates the in-memory preferences at once and writes to disk in the background.
        PreferenceUtils.getPreferences(context).edit().putBoolean("key_install_dialog_shown", shown).apply();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        // From Android 8 a notification without a channel is not shown, so the channel is created
        // first and set on the builder; creating it again with the same id does not add a second
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("KeyboardInstall",
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId("KeyboardInstall");
        }
        // The tap starts SplashActivity from outside an activity, so it is launched in a new task.
        Intent splash = new Intent(this, SplashActivity.class);
        splash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Auto cancel removes the reminder once tapped; FLAG_UPDATE_CURRENT reuses a PendingIntent
        // with request code 0 and refreshes its intent.
        builder.setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.keyboard_install_reminder))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, 0, splash, PendingIntent.FLAG_UPDATE_CURRENT));
        manager.notify(NOTIFICATION_ID, builder.build());
        // Stops only for this start id, so a start that arrived meanwhile is not cut short;
        // START_NOT_STICKY keeps the system from restarting the service after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
