/*
 * Process-wide switches, held in static fields, that select the app flavor. LauncherDispatch and
 * KeyboardPackages read them on every call, so a setter changes later launches and version lookups
 * at once. By default main and premium are on and the rest are off.
 */
package app.keyboard.support;

public class FeatureFlags {
    private static boolean mainEnabled = true;
    private static boolean indianEnabled = false;
    private static boolean themeEnabled = false;
    private static boolean stickerEnabled = false;
    /**
     * KeyboardPackages.getVersionCode reads this only while main is enabled, where it chooses
     * between the premium and main tables.
     */
    private static boolean premiumEnabled = true;

    public static boolean isMainEnabled() {
        return mainEnabled;
    }

    public static boolean isIndianEnabled() {
        return indianEnabled;
    }

    public static boolean isThemeEnabled() {
        return themeEnabled;
    }

    public static boolean isStickerEnabled() {
        return stickerEnabled;
    }

    public static boolean isPremiumEnabled() {
        return premiumEnabled;
    }

    public static void setMainEnabled(boolean enabled) {
        FeatureFlags.mainEnabled = enabled;
    }

    public static void setIndianEnabled(boolean enabled) {
        FeatureFlags.indianEnabled = enabled;
    }

    public static void setThemeEnabled(boolean enabled) {
        FeatureFlags.themeEnabled = enabled;
    }

    public static void setStickerEnabled(boolean enabled) {
        FeatureFlags.stickerEnabled = enabled;
    }

    public static void setPremiumEnabled(boolean enabled) {
        FeatureFlags.premiumEnabled = enabled;
    }

    public static void setReservedFlag(boolean enabled) {
    }
}
