/*
 * Build-time switches for ads and the optional features. Every member is a static boolean; the
 * flavor flags (main, indian, theme, sticker, reserved, premium) are copied into FeatureFlags once
 * by App at startup.
 */
package app;

public class AdConfig {

    public static boolean adEnabled = true;
    public static boolean nativeAdEnabled = true;
    public static boolean useNativeAds = false;
    public static boolean exitAdEnabled = true;
    public static boolean exitGuideTracking = false;
    public static boolean extendedAdsEnabled = false;
    public static boolean forceAltHandler = false;
    public static boolean loaderAdsEnabled = false;

    public static boolean themeStoreEnabled = true;
    public static boolean themeStoreShortcutEnabled = true;
    public static boolean notificationToolEnabled = true;
    public static boolean floatWindowEnabled = false;
    public static boolean localPushEnabled = false;
    public static boolean guardEnabled = false;
    public static boolean keepAliveEnabled = false;

    public static boolean SHOW_ENTRANCE = false;
    public static boolean SHOW_APP_LOGO = false;

    /**
     * Flavor flags, with the same defaults as FeatureFlags (the main premium flavor).
     */
    public static boolean mainEnabled = true;
    public static boolean indianEnabled = false;
    public static boolean themeEnabled = false;
    public static boolean stickerEnabled = false;
    public static boolean reservedEnabled = false;
    public static boolean premiumEnabled = true;
}
