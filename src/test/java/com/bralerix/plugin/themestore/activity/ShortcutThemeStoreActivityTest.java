/*
 * Tests ShortcutThemeStoreActivity with the LocalServer rule active. The theme tab pages through
 * the theme list and leaves out themes whose packages are installed. The launcher tab shows
 * recommends and opens the market on a click. Resume clears the badge count, and Back returns to
 * SplashActivity. Results arrive asynchronously, so the tests wait with LocalServer.await for a
 * request or an adapter count before asserting.
 */
package com.bralerix.plugin.themestore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bralerix.plugin.R;
import com.bralerix.plugin.activity.SplashActivity;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.request.model.Item;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import app.core.data.prefs.Preferences;
import app.resource.client.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ShortcutThemeStoreActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final LocalServer server = new LocalServer();

    private static String tabTitle(TabLayout tabs, int index) {
        return ((TextView) tabs.getTabAt(index).getCustomView().findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void storeShowsTwoTabsAndPagesTheThemeGridWithoutInstalledThemes() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.theme.forest";
        // Installing this package lets the grid show that an installed theme is left out of the
        // list.
        shadowOf(app.getPackageManager()).installPackage(installed);
        ShortcutThemeStoreActivity store = Robolectric.buildActivity(ShortcutThemeStoreActivity.class).setup().get();
        assertEquals(app.getString(R.string.theme_store_launcher_title),
                ((TextView) store.findViewById(R.id.toolbar_title)).getText().toString());
        TabLayout tabs = store.findViewById(R.id.somabi_tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Theme", tabTitle(tabs, 0));
        assertEquals("Launcher", tabTitle(tabs, 1));

        RecyclerView grid = store.findViewById(R.id.theme_list);
        // Waiting for page 3 and then checking for page 2 shows the grid fetched several pages;
        // the adapter ends with 5 items.
        LocalServer.await(() -> LocalServer.requested("GET /theme/list?page=3"));
        assertTrue(LocalServer.requested("GET /theme/list?page=2"));
        assertEquals(5, grid.getAdapter().getItemCount());

        // Clears earlier starts so the next started activity is the one caused by the click.
        shadowOf(app).clearNextStartedActivities();
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(ThemeStoreThemeDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The item at position 1 must be theme3, passed under KEY_THEME.
        assertEquals("theme3", detail.<Item>getParcelableExtra("KEY_THEME").key);
    }

    @Test
    public void launcherTabShowsRecommendsAndAClickOpensTheMarket() throws Exception {
        ShortcutThemeStoreActivity store = Robolectric.buildActivity(ShortcutThemeStoreActivity.class).setup().get();
        RecyclerView recommends = store.findViewById(R.id.recommend_list);
        // Waits for three recommends and a request for the gif form of the first image; the png
        // form must never be requested.
        LocalServer.await(() -> recommends.getAdapter().getItemCount() == 3 && LocalServer.requested("GET /images/recommend1.gif"));
        assertFalse(LocalServer.requested("GET /images/recommend1.png"));

        shadowOf(app).clearNextStartedActivities();
        recommends.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.preview).performClick();
        // The click must leave AdManager not waiting for a bidder.
        assertFalse(AdManager.getInstance().shouldWaitForBidder());
        assertEquals("OEMThemeDownload_shortcut", ShadowLog.getLogsForTag("ThemeEventLogger").get(0).msg);
        // The logged event name also appears in the market link's referrer, URL-encoded as
        // utm_source%3D followed by the name.
        assertEquals("market://details?id=com.example.launcher.aurora&referrer=utm_source%3DOEMThemeDownload_shortcut",
                shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void resumeClearsTheBadgeAndBackOpensTheEntry() {
        Preferences.putInt(app, "sp_key_theme_store_badger_count", 5);
        ActivityController<ShortcutThemeStoreActivity> controller = Robolectric.buildActivity(ShortcutThemeStoreActivity.class).setup();
        // Setup runs resume, which must write 0 over the stored 5; the -1 default makes a removed
        // key fail the check.
        assertEquals(0, Preferences.getInt(app, "sp_key_theme_store_badger_count", -1));

        shadowOf(app).clearNextStartedActivities();
        // Back must start SplashActivity and finish the store.
        controller.get().onBackPressed();
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }
}
