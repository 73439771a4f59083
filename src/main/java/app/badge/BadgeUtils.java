/*
 * Sends badge-count broadcasts to every receiver that resolves an intent, one copy per resolving
 * package. On API 26 (O) and above, sendBadgeBroadcast first tries a copy of the caller's intent
 * under a second action. It falls back to the caller's own intent only when that attempt throws,
 * for example because no receiver matched.
 */
package app.badge;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.Collections;
import java.util.List;

/**
 * Utility class for shortcut badger
 */
public class BadgeUtils {
	public static List<ResolveInfo> queryReceivers(
			Context context, Intent intent) {
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> receivers = pm.queryBroadcastReceivers(intent, 0);
        // The package manager may return null, and the empty list keeps the size check and loop in
        // broadcastToAll free of null tests.
        return receivers != null ? receivers : Collections.<ResolveInfo>emptyList();
    }

	public static void sendBadgeBroadcast(Context context, Intent defaultIntent)
            throws Exception {
        boolean oreoBadgeSuccess = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent oreoIntent = new Intent(defaultIntent);
            oreoIntent.setAction("com.bralerix.plugin.badger.BADGE_COUNT_UPDATE");
            try {
                broadcastToAll(context, oreoIntent);
                oreoBadgeSuccess = true;
            } catch (Exception e) {
            }
        }
        if (oreoBadgeSuccess) {
            return;
        }
        broadcastToAll(context, defaultIntent);
    }

    public static void broadcastToAll(Context context, Intent intent) throws Exception {
        List<ResolveInfo> receivers = queryReceivers(
                context, intent);
        // Throwing on zero receivers is what lets sendBadgeBroadcast notice an unmatched action
        // and fall back to the default intent.
        if (receivers.size() == 0) {
            throw new Exception("unable to resolve intent: " + intent.toString());
        }
        for (ResolveInfo info : receivers) {
            Intent broadcast = new Intent(intent);
            if (info != null) {
                broadcast.setPackage(info.activityInfo.packageName);
                context.sendBroadcast(broadcast);
            }
        }
    }
}
