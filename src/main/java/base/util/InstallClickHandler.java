package base.util;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

/**
 * Install button: opens the keyboard's market page while it is not installed, else the input
 * method settings so it can be enabled.
 */
public class InstallClickHandler implements ClickHandler {

    @Override
    public void handle(String packageName, Activity activity) {
        if (!ThemeStatistics.isPackageInstalled(activity, packageName)) {
            ThemeStatistics.openMarket(activity, packageName, activity.getPackageName());
        } else {
            activity.startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS));
        }
    }
}
