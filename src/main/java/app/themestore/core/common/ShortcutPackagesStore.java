/*
 * Stores ShortcutPackages as its comma-joined string under one preference key and parses it back,
 * with a missing key giving an empty list. Each query reloads and parses the stored string.
 */
package app.themestore.core.common;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/**
 * Keeps the ShortcutPackages list in the default preferences.
 */
public class ShortcutPackagesStore {

    private static final String KEY_SHORTCUT_PACKAGES = "pref_key_shortcut_packages";

    public static ShortcutPackages load(Context context) {
        return ShortcutPackages.parse(PreferenceManager.getDefaultSharedPreferences(context)
                .getString(KEY_SHORTCUT_PACKAGES, ""));
    }

    public static void save(Context context, ShortcutPackages packages) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(KEY_SHORTCUT_PACKAGES, packages.toString()).apply();
    }

    /**
     * The preferred package is the first non-empty entry of the stored order.
     */
    public static boolean isPreferredPackage(Context context, String packageName) {
        // Example: a stored ",a,b" parses to "", "a", "b"; the empty first entry is passed over,
        // so only "a" is preferred.
        for (String name : load(context).packages) {
            if (!TextUtils.isEmpty(name)) {
                return name.equals(packageName);
            }
        }
        // Reached when the list is empty or holds only empty entries.
        return false;
    }

    public static boolean contains(Context context, String packageName) {
        return load(context).packages.contains(packageName);
    }
}
