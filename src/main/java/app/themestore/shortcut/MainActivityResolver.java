package app.themestore.shortcut;

import com.bralerix.plugin.activity.MainActivity;

/**
 * Names the activity the splash opens when it is done.
 */
public class MainActivityResolver {

    public static Class<?> getMainActivityClass() {
        return MainActivity.class;
    }
}
