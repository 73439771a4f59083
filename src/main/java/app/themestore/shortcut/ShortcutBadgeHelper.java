/*
 * Adds a launcher shortcut to the theme store splash screen once, and keeps a badge count on that
 * component, stored in preferences. addShortcutIfNeeded first registers this package with the
 * shared shortcut helper when it is not yet registered. It then sends the install-shortcut
 * broadcast. The badge methods read, change and save one running total under a single preferences
 * key.
 */
package app.themestore.shortcut;

import app.AdConfig;
import app.themestore.core.badge.BadgeHelper;
import app.themestore.core.common.ShortcutPackages;
import app.themestore.core.common.ShortcutPackagesStore;
import app.themestore.core.shortcut.util.ShortcutHelper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.core.data.prefs.Preferences;

import com.bralerix.plugin.R;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.themestore.activity.ThemeStoreSplash;

import java.util.ArrayList;

public class ShortcutBadgeHelper {

    public static void addShortcutIfNeeded() {
        if (AdConfig.themeStoreShortcutEnabled) {
            Context context = App.getAppContext();
            // The flag is set just before the broadcast, so later calls stop here even if the
            // launcher ignored the install request.
            if (!Preferences.getBoolean(context, "THEME_STORE_SHORTCUT_CREATED", false)) {
                if (!ShortcutHelper.getInstance().isRegistered(context)) {
                    String packageName = context.getPackageName();
                    ShortcutPackages packages = ShortcutPackagesStore.load(context);
                    // A missing store or a null list is replaced with an empty list, so the
                    // package name can be appended.
                    if (packages == null || packages.packages == null) {
                        packages = new ShortcutPackages();
                        packages.packages = new ArrayList<>();
                    }
                    // The name is added only when absent, which keeps the saved list free of
                    // duplicates.
                    if (!packages.packages.contains(packageName)) {
                        packages.packages.add(packageName);
                        ShortcutPackagesStore.save(context, packages);
                    }
                    ShortcutHelper.getInstance().register(context, context.getPackageName());
                    ShortcutHelper.getInstance().refresh(context);
                }
                // The helper still decides whether to create the shortcut. When it declines, the
                // flag stays false and the next call tries again.
                if (ShortcutHelper.getInstance().shouldCreateShortcut(App.getAppContext())) {
                    Preferences.putBoolean(context, "THEME_STORE_SHORTCUT_CREATED", true);
                    ComponentName name = new ComponentName(context.getPackageName(),
                            ThemeStoreSplash.class.getCanonicalName());
                    Intent shortcutIntent = new Intent();
                    Intent installIntent = new Intent();
                    shortcutIntent.setComponent(name);
                    installIntent.putExtra("android.intent.extra.shortcut.INTENT", shortcutIntent);
                    installIntent.putExtra("android.intent.extra.shortcut.NAME",
                            context.getResources().getString(R.string.theme_store_shortcut_name));
                    installIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
                            Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_theme_store_shortcut));
                    installIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                    App.getAppContext().sendBroadcast(installIntent);
                }
            }
        }
    }

    public static void removeBadge() {
        Preferences.getInt(App.getAppContext(), "sp_key_theme_store_badger_count", 0);
        // Resets the stored total to zero, so the next addBadgeCount starts from its own count
        // alone.
        Preferences.putInt(App.getAppContext(), "sp_key_theme_store_badger_count", 0);
        ComponentName name = new ComponentName(App.getAppContext(), ThemeStoreSplash.class);
        BadgeHelper.clearBadge(App.getAppContext(), name);
    }

    public static void addBadgeCount(int count) {
        // The increment is added to the stored total. For example, a stored 3 plus a count of 2
        // shows 5 on the badge and then saves 5.
        int total = Preferences.getInt(App.getAppContext(), "sp_key_theme_store_badger_count", 0) + count;
        ComponentName name = new ComponentName(App.getAppContext(), ThemeStoreSplash.class);
        BadgeHelper.setBadgeCount(App.getAppContext(), name, total);
        Preferences.putInt(App.getAppContext(), "sp_key_theme_store_badger_count", total);
    }
}
