package base.ads.core;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.themestore.core.common.ShortcutPackages;

/**
 * Base for a notification that several packages may show, one owner at a time. Subclasses say
 * whether it is enabled, where the package order is kept and who owns it now; refreshState keeps
 * the owner in that order and stores the state string of buildStateInfo.
 */
public abstract class BaseNotificationController {

    protected abstract boolean isEnabled();

    protected abstract ShortcutPackages loadPackages(Context context);

    protected abstract void savePackages(Context context, ShortcutPackages packages);

    /**
     * Tells the notifications apart; the state string is stored under a key ending in it.
     */
    protected abstract int getShowType();

    protected abstract String getCurrentPackage(Context context);

    /**
     * Joins the owner, the show switch and the saved package order into one state string.
     */
    public abstract String buildStateInfo(Context context, String currentPackageName, String savedPackageName);

    /**
     * Appends the current owner to the package order when it is missing and stores the resulting
     * state string under "pref_key_notification_state_" + getShowType() in the default preferences.
     */
    public void refreshState(Context context) {
        if (!isEnabled() || null == context) {
            return;
        }
        String currentPackage = getCurrentPackage(context);
        ShortcutPackages packages = loadPackages(context);
        if (!TextUtils.isEmpty(currentPackage) && !packages.packages.contains(currentPackage)) {
            packages.packages.add(currentPackage);
            savePackages(context, packages);
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("pref_key_notification_state_" + getShowType(),
                        buildStateInfo(context, currentPackage, packages.toString()))
                .apply();
    }
}
