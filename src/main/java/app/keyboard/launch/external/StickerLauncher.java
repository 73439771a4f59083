/*
 * Opens a package's launcher activity with a sticker-tab extra, using the package manager's launch
 * intent.
 */
package app.keyboard.launch.external;

import android.content.Context;
import android.content.Intent;

import app.keyboard.launch.Launcher;

public class StickerLauncher extends Launcher {
    @Override
    public void launch(Context ctx, String packageName) {
        launchSticker(ctx, packageName);
    }

    public void launchSticker(Context ctx, String packageName) {
        try {
            // If the package has no launch intent this is null, so setFlags throws and the catch
            // only logs it; setFlags replaces any flags the intent had.
            Intent launchIntent = ctx.getPackageManager().getLaunchIntentForPackage(packageName);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            launchIntent.putExtra("currentFragment", "sticker");
            ctx.startActivity(launchIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
