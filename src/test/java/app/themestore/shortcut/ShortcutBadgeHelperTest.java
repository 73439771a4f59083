/*
 * Checks two effects on the theme store launcher shortcut. One is the install broadcast sent by
 * ShortcutBadgeHelper.addShortcutIfNeeded; the other is the badge count after push JSON is passed
 * to m.onMessage. Results are read from the broadcasts recorded by the shadow Application and from
 * values stored in Preferences.
 */
package app.themestore.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.bralerix.plugin.themestore.activity.ThemeStoreSplash;
import com.smartcross.app.m;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.core.data.prefs.Preferences;

@RunWith(RobolectricTestRunner.class)
public class ShortcutBadgeHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Keeps recorded broadcasts with the given action in send order, so index 0 is the first
     * match.
     */
    private List<Intent> broadcasts(String action) {
        List<Intent> found = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }

    @Test
    public void firstStartInstallsTheStoreShortcutOnce() {
        ShortcutBadgeHelper.addShortcutIfNeeded();
        // The second call sends nothing; the THEME_STORE_SHORTCUT_CREATED preference checked below
        // is set by the first.
        ShortcutBadgeHelper.addShortcutIfNeeded();
        List<Intent> sent = broadcasts("com.android.launcher.action.INSTALL_SHORTCUT");
        assertEquals(1, sent.size());
        // Name and icon are compared with resources looked up by the same raw ids.
        assertEquals(app.getString(2131558578), sent.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent.ShortcutIconResource icon = sent.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        assertEquals(app.getResources().getResourceName(2131165515), icon.resourceName);
        Intent target = sent.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(new ComponentName(app, ThemeStoreSplash.class), target.getComponent());
        assertTrue(Preferences.getBoolean(app, "THEME_STORE_SHORTCUT_CREATED", false));
    }

    @Test
    public void pushedRedDotsAddToOrClearTheBadge() {
        // Registering a resolver for BADGE_COUNT_UPDATE gives the badge broadcast a target
        // package, launcher.pkg.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "launcher.pkg";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent("android.intent.action.BADGE_COUNT_UPDATE"), launcher);
        // Starting count of 2, so a push adding 3 gives 5.
        Preferences.putInt(app, "sp_key_theme_store_badger_count", 2);
        // %s fills the themeShortcutRight red-dot value; the count is 3 in both pushes.
        String push = "{\"data\":{\"content\":{\"count\":3,\"builtin\":{\"redDots\":{\"themeShortcutRight\":\"%s\"}}}}}";

        assertTrue(m.onMessage(String.format(push, "1")));
        assertEquals(5, Preferences.getInt(app, "sp_key_theme_store_badger_count", 0));
        Intent badge = broadcasts("android.intent.action.BADGE_COUNT_UPDATE").get(0);
        assertEquals(5, badge.getIntExtra("badge_count", -1));
        assertEquals("launcher.pkg", badge.getPackage());
        assertEquals(ThemeStoreSplash.class.getName(), badge.getStringExtra("badge_count_class_name"));

        // With the value "2", the stored count goes to 0 and the second badge broadcast carries 0.
        assertTrue(m.onMessage(String.format(push, "2")));
        assertEquals(0, Preferences.getInt(app, "sp_key_theme_store_badger_count", -1));
        assertEquals(0, broadcasts("android.intent.action.BADGE_COUNT_UPDATE").get(1).getIntExtra("badge_count", -1));

        // Truncated JSON is answered with false and sends no further badge broadcast, so two
        // remain.
        assertFalse(m.onMessage("{\"data\":"));
        assertEquals(2, broadcasts("android.intent.action.BADGE_COUNT_UPDATE").size());
    }
}
