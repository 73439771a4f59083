package common.plugin.core.themestore.entry;

import com.bralerix.plugin.activity.SplashActivity;

/**
 * The activity the theme store returns to on Back.
 */
public class ThemeStoreEntry {

    public static Class<?> getEntryActivityClass() {
        return SplashActivity.class;
    }
}
