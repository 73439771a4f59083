package app.themestore.core.shortcut.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.themestore.core.common.ShortcutPackages;
import app.themestore.core.common.ShortcutPackagesStore;
import base.util.ThemeStatistics;

/**
 * Decides which package of the shortcut package list owns the store shortcut: the first one in
 * the list that is installed. Only the owner creates the shortcut.
 */
public class ShortcutHelper {

    private static ShortcutHelper instance;

    public static synchronized ShortcutHelper getInstance() {
        if (instance == null) {
            instance = new ShortcutHelper();
        }
        return instance;
    }

    private SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("theme_store_shortcut", Context.MODE_PRIVATE);
    }

    public boolean isRegistered(Context context) {
        return getPrefs(context).contains("registered_package");
    }

    public void register(Context context, String packageName) {
        getPrefs(context).edit().putString("registered_package", packageName).apply();
    }

    public void refresh(Context context) {
        String owner = null;
        ShortcutPackages packages = ShortcutPackagesStore.load(context);
        if (packages != null && packages.packages != null) {
            for (String packageName : packages.packages) {
                if (ThemeStatistics.isPackageInstalled(context, packageName)) {
                    owner = packageName;
                    break;
                }
            }
        }
        getPrefs(context).edit().putString("owner_package", owner).apply();
    }

    /**
     * True when this app owns the shortcut; before any refresh the app counts as the owner.
     */
    public boolean shouldCreateShortcut(Context context) {
        return context.getPackageName().equals(
                getPrefs(context).getString("owner_package", context.getPackageName()));
    }
}
