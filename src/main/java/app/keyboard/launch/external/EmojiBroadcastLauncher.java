/*
 * Tells a target package about this app by broadcast. The target package name is used as the
 * intent action, and the extras carry this app's package name, its label and a show_toast flag.
 */
package app.keyboard.launch.external;

import app.AppResources;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import app.keyboard.launch.Launcher;

public class EmojiBroadcastLauncher extends Launcher {
    @Override
    public void launch(Context ctx, String packageName) {
        broadcastLaunch(ctx, packageName, false);
    }

    @Override
    public void launchWithExtras(Context ctx, String packageName, Bundle extras) {
        // A null bundle, or one without show_toast, sends false.
        if(null != extras && extras.containsKey("show_toast")) {
            broadcastLaunch(ctx, packageName, extras.getBoolean("show_toast"));
        } else {
            broadcastLaunch(ctx, packageName, false);
        }
    }

    public void broadcastLaunch(Context ctx, String packageName, boolean showToast) {
        Intent intent = new Intent();
        intent.putExtra("emojipackname", ctx.getPackageName());

        String emojiName = "Emoji";
        // If the app_name resource is missing, the label stays "Emoji".
        try {
            emojiName = ctx.getString(AppResources.app_name);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        intent.putExtra("emojiname", emojiName);
        intent.putExtra("show_toast", showToast);

        intent.setAction(packageName);
        ctx.sendBroadcast(intent);
    }
}
