package app.themestore.core.shortcut.oem;

/**
 * Ids that tell which store page a download came from; they follow "OEMThemeDownload" in the
 * event name and referrer.
 */
public class OemThemeIds {

    /**
     * Source 2 is the shortcut store, 3 the tabbed launcher store and 4 the single-list launcher
     * store.
     */
    public static String getIdBySource(int source) {
        switch (source) {
            case 3:
                return "_launcher";
            case 4:
                return "_wallpaper";
            default:
                return "_shortcut";
        }
    }

    public static String getCurrentId() {
        return getIdBySource(2);
    }
}
