package app.keyboard.launch.theme;

import app.AppResources;

import android.content.Context;
import android.content.Intent;

import app.keyboard.launch.Launcher;

/**
 * Starts the target package's setup wizard activity by action, restricted to that package.
 */
public class ThemeSetupWizardLauncher extends Launcher {
    @Override
    public void launch(Context ctx, String packageName) {
        launchThemeSetupWizard(ctx, packageName);
    }

    public void launchThemeSetupWizard(Context ctx, String packageName) {
        try {
            Intent intent = new Intent();
            // Limiting the intent to packageName keeps other apps that declare the same action from
            // resolving it.
            intent.setPackage(packageName);
            intent.setAction("com.kikatech.keyboard.kika.action.SETUP_WIZARD");
            // Implicit activity starts need the default category to match intent filters.
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("fromtheme", true);
            intent.putExtra("themepackname", ctx.getPackageName());
            String themeName;
            try {
                themeName = ctx.getString(AppResources.app_name);
            } catch (Exception e) {
                themeName = "Theme";
            }
            intent.putExtra("themename", themeName);
            // If packageName has no matching activity, the start throws and the error is only
            // logged.
            ctx.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
