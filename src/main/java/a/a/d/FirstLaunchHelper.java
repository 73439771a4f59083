package a.a.d;

import android.content.Context;

import app.themestore.shortcut.ShortcutBadgeHelper;

/**
 * Work done once, on the app's first launch.
 */
public class FirstLaunchHelper {

    /**
     * Creates the theme store shortcut on the home screen.
     */
    public static void onFirstLaunch(Context context) {
        ShortcutBadgeHelper.addShortcutIfNeeded();
    }
}
