/*
 * Tracking hooks for theme show, click and detail-open events. Each body is empty, so calls have
 * no effect.
 */
package app.themestore.shortcut;

import com.bralerix.plugin.request.model.Item;

public class ThemeStoreTracker {

    public static void trackShow(Item item, int index, int count) {
    }

    public static void trackClick(Item item, int index, int count) {
    }

    public static void trackDetailOpen(Item item) {
    }
}
