package app.themestore.core.listener;

/**
 * Told when the "more" entry of the detail previews is clicked.
 */
public interface ThemeDetailListener {
    void onMoreClicked();
}
