/*
 * Opens a theme-capable package's launcher activity and passes it this app's package name and
 * label along with a fromtheme marker.
 */
package app.keyboard.launch.theme;

import app.AppResources;

import android.content.Context;
import android.content.Intent;

import app.keyboard.launch.Launcher;

public class ThemeActivityLauncher extends Launcher {
    @Override
    public void launch(Context ctx, String packageName) {
        launchThemeActivity(ctx, packageName);
    }

    /**
     * The flags set on i are added to the package manager's own flags on the launch intent.
     */
    public void launchThemeActivity(Context ctx, String packageName) {
        // i is never started; it only holds the flag bits that are read back for addFlags below.
        Intent i = new Intent();
        try {
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            // This is null when the package is absent or has no launcher activity; addFlags then
            // throws, the outer catch logs it, and nothing starts.
            Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(packageName);
            intent.addFlags(i.getFlags());
            intent.putExtra("fromtheme", true);
            intent.putExtra("themepackname", ctx.getPackageName());
            String themeName;
            try {
                // Any failure here, not only a missing resource, falls back to "Theme".
                themeName = ctx.getString(AppResources.app_name);
            } catch (Exception e) {
                themeName = "Theme";
            }
            intent.putExtra("themename", themeName);
            ctx.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
