/*
 * Asks WifiManager through the application context and reports false when the system gives no
 * manager.
 */
package app.net;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Reads whether Wi-Fi is switched on.
 */
public class WifiStateHelper {

    public static boolean isWifiEnabled(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return manager != null && manager.isWifiEnabled();
    }
}
