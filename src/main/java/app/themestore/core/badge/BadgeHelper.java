/*
 * Sends a badge count for a component through BadgeUtils as an
 * android.intent.action.BADGE_COUNT_UPDATE broadcast, with the count and the component's package
 * and class names as extras. clearBadge sends a count of 0. An exception from the send is logged,
 * not thrown.
 */
package app.themestore.core.badge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.badge.BadgeUtils;

/**
 * Sets the launcher badge of a component through the badge-count broadcast.
 */
public class BadgeHelper {

    public static void clearBadge(Context context, ComponentName componentName) {
        setBadgeCount(context, componentName, 0);
    }

    public static void setBadgeCount(Context context, ComponentName componentName, int count) {
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", componentName.getPackageName());
        intent.putExtra("badge_count_class_name", componentName.getClassName());
        try {
            BadgeUtils.sendBadgeBroadcast(context, intent);
        } catch (Exception e) {
            // no launcher on the device takes badges
            Log.w("BadgeHelper", e.getMessage());
        }
    }
}
