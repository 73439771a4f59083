/*
 * Broadcasts a theme launch to the target package, using the target package name as the intent
 * action and carrying this app's package name, its label and a show_toast flag; it matches the
 * emoji launcher except for the extra keys and the fallback label.
 */
package app.keyboard.launch.external;

import app.AppResources;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import app.keyboard.launch.Launcher;

public class ThemeBroadcastLauncher extends Launcher {
    @Override
    public void launch(Context ctx, String packageName) {
        broadcastLaunch(ctx, packageName, false);
    }

    @Override
    public void launchWithExtras(Context ctx, String packageName, Bundle extras) {
        // A missing bundle or a missing key means no toast.
        if(null != extras && extras.containsKey("show_toast")) {
            broadcastLaunch(ctx, packageName, extras.getBoolean("show_toast"));
        } else {
            broadcastLaunch(ctx, packageName, false);
        }
    }

    private void broadcastLaunch(Context ctx, String packageName, boolean showToast) {
        Intent intent = new Intent();
        intent.putExtra("themepackname", ctx.getPackageName());

        String themeName = "Theme";
        // Falls back to "Theme" when app_name can't be resolved.
        try {
            themeName = ctx.getString(AppResources.app_name);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        intent.putExtra("themename", themeName);
        intent.putExtra("show_toast", showToast);

        intent.setAction(packageName);
        ctx.sendBroadcast(intent);
    }
}
