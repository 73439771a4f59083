package app.keyboard.launch;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Adds a home-screen shortcut to the target package's launch activity.
 */
public class ShortcutLauncher extends Launcher {
    @Override
    public void launch(Context ctx, String packageName) {
        // A package that is not installed ends in the catch and is only logged; one without a
        // launch activity gets no shortcut.
        try {
            PackageManager pm = ctx.getPackageManager();
            String label = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
            Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
            if (launchIntent == null) {
                return;
            }
            Intent installIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            installIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
            installIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);
            ctx.sendBroadcast(installIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
