package base.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

/**
 * Package and keyboard state checks, and market openings tagged with a referrer.
 */
public class ThemeStatistics {

    /**
     * True when an enabled input method belongs to the package.
     */
    public static boolean isEnabled(Context context, String packageName) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager == null) {
            return false;
        }
        for (InputMethodInfo info : manager.getEnabledInputMethodList()) {
            if (info.getPackageName().equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the package's market page; the referrer is appended as the utm_source, so it may carry
     * further encoded utm fields. Falls back to the web page when no market app is there.
     */
    public static void openMarket(Context context, String packageName, String referrer) {
        String query = "details?id=" + packageName + "&referrer=utm_source%3D" + referrer;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + query));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/" + query));
            context.startActivity(intent);
        }
    }

    public static void downloadTheme(Context context, String packageName, String referrer) {
        openMarket(context, packageName, referrer);
    }
}
