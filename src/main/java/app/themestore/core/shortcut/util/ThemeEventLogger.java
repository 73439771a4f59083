/*
 * Writes each event string to logcat as an info line under the ThemeEventLogger tag.
 */
package app.themestore.core.shortcut.util;

import android.util.Log;

/**
 * Logs theme store events.
 */
public class ThemeEventLogger {

    public static void logEvent(String event) {
        Log.i("ThemeEventLogger", event);
    }
}
