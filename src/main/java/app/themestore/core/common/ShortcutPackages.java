package app.themestore.core.common;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Ordered list of the packages that take part in the shortcut and the tool notification.
 */
public class ShortcutPackages {

    public List<String> packages;

    /**
     * Reverses toString; an empty or null string gives an empty list.
     */
    public static ShortcutPackages parse(String info) {
        ShortcutPackages shortcutPackages = new ShortcutPackages();
        shortcutPackages.packages = new ArrayList<>();
        if (!TextUtils.isEmpty(info)) {
            shortcutPackages.packages.addAll(Arrays.asList(info.split(",")));
        }
        return shortcutPackages;
    }

    /**
     * The packages joined with ",", which holds no ";", so the result fits in a state string.
     */
    @Override
    public String toString() {
        return null == packages ? "" : TextUtils.join(",", packages);
    }
}
