/*
 * Debug log of the ad code, written to android.util.Log while switched on. DebugSettings.setDebug
 * is the switch; it is off until that is called with true.
 */
package a.a.d;

import android.util.Log;

public class Logger {

    private static final String TAG = "Ads";
    private static boolean debug = false;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void debug(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }

    public static void info(String message) {
        if (debug) {
            Log.i(TAG, message);
        }
    }
}
