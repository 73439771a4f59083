package app.keyboard.launch.external;

import android.content.Context;
import android.content.Intent;

import app.keyboard.launch.Launcher;

/**
 * Opens the target app's launch activity and marks the start with from_third_sound.
 */
public class ThirdPartyAppLauncher extends Launcher {
    @Override
    public void launch(Context ctx, String packageName) {
        launchApp(ctx, packageName);
    }

    public void launchApp(Context ctx, String rp) {
        // A package with no launch intent gives null, and the resulting exception is caught and
        // logged, so launching fails silently.
        try {
            Intent pi = ctx.getPackageManager().getLaunchIntentForPackage(rp);
            // NEW_TASK is needed because ctx may not be an Activity.
            pi.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            pi.putExtra("from_third_sound", true);
            ctx.startActivity(pi);
        } catch (Exception el) {
            el.printStackTrace();
        }
    }
}
