/*
 * Starts a package's launcher activity and marks the intent with a from_third_sound extra.
 */
package app.keyboard.launch.external;

import android.content.Context;
import android.content.Intent;

import app.keyboard.launch.Launcher;

public class ThirdPartyAppLauncher extends Launcher {
    @Override
    public void launch(Context ctx, String packageName) {
        launchApp(ctx, packageName);
    }

    public void launchApp(Context ctx, String packageName) {
        try {
            // A package without a launch intent gives null here; the NullPointerException from
            // setFlags is caught and only logged.
            Intent launchIntent = ctx.getPackageManager().getLaunchIntentForPackage(packageName);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            launchIntent.putExtra("from_third_sound", true);
            ctx.startActivity(launchIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
