package com.bralerix.plugin.tools;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.bralerix.plugin.manager.ToolNotificationManager;

import java.lang.reflect.Method;

/**
 * Runs the wifi and mobile data buttons of the tool notification; the intent action is a
 * ToolAction name. A switch the platform allows is made, and then the manager's state is set so
 * the notification icons follow.
 */
public class ToolService extends Service {

    public enum ToolAction {
        WIFI_ON, WIFI_OFF, MOBILE_DATA_ON, MOBILE_DATA_OFF
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (null != intent && null != intent.getAction()) {
            ToolNotificationManager manager = ToolNotificationManager.getInstance(getApplicationContext());
            ToolAction action = ToolAction.valueOf(intent.getAction());
            if (action == ToolAction.WIFI_ON || action == ToolAction.WIFI_OFF) {
                boolean enabled = action == ToolAction.WIFI_ON;
                if (switchWifi(enabled)) {
                    manager.setWifiEnabled(enabled);
                }
            } else {
                boolean enabled = action == ToolAction.MOBILE_DATA_ON;
                if (switchMobileData(enabled)) {
                    manager.setMobileDataEnabled(enabled);
                }
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * From Android 10 the platform refuses this to ordinary apps and returns false.
     */
    private boolean switchWifi(boolean enabled) {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return null != wifiManager && wifiManager.setWifiEnabled(enabled);
    }

    /**
     * Uses TelephonyManager.setDataEnabled from Android 8, else the hidden ConnectivityManager
     * setter; either needs a permission only system apps get on most devices, and a refusal
     * gives false.
     */
    private boolean switchMobileData(boolean enabled) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).setDataEnabled(enabled);
            } else {
                Method setMobileDataEnabledMethod = ConnectivityManager.class
                        .getDeclaredMethod("setMobileDataEnabled", boolean.class);
                setMobileDataEnabledMethod.setAccessible(true);
                setMobileDataEnabledMethod.invoke(getSystemService(Context.CONNECTIVITY_SERVICE), enabled);
            }
            return true;
        } catch (Exception ignored) {
        }
        return false;
    }
}
