package app;

import com.bralerix.plugin.R;

/**
 * Resource ids the theme launchers read.
 */
public class AppResources {
    public static final int app_name = R.string.app_name;
}
