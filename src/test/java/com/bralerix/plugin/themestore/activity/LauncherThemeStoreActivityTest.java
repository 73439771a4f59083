/*
 * Starts LauncherThemeStoreActivity with and without a use_type extra and checks which source the
 * ThemeRecommendFragment receives, whether the tabs and the toolbar back button show, and what
 * result Back sets. The LocalServer rule is active for the test.
 */
package com.bralerix.plugin.themestore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bralerix.plugin.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.resource.client.LocalServer;
import app.themestore.core.shortcut.fragment.ThemeRecommendFragment;

@RunWith(RobolectricTestRunner.class)
public class LauncherThemeStoreActivityTest {

    @Rule
    public final LocalServer server = new LocalServer();

    /**
     * Builds and sets up the activity, then asserts that the fragment container holds a
     * ThemeRecommendFragment whose source argument matches.
     */
    private static LauncherThemeStoreActivity start(Intent intent, int source) {
        LauncherThemeStoreActivity store = Robolectric.buildActivity(LauncherThemeStoreActivity.class, intent).setup().get();
        Fragment fragment = store.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(fragment instanceof ThemeRecommendFragment);
        assertEquals(source, fragment.getArguments().getInt("source"));
        return store;
    }

    @Test
    public void useTypesPickTheRecommendSourceTabsAndBackResult() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LauncherThemeStoreActivity.class);
        // Without use_type the source is 4, the tab bar is hidden, and Back leaves
        // RESULT_CANCELED.
        LauncherThemeStoreActivity single = start(intent, 4);
        assertEquals(View.GONE, single.findViewById(R.id.id_tab_layout).getVisibility());
        single.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(single).getResultCode());

        // use_type 30 gives source 3, one visible tab and no toolbar back button, and Back
        // finishes with result code 2.
        LauncherThemeStoreActivity tabbed = start(intent.putExtra("use_type", 30), 3);
        TabLayout tabs = tabbed.findViewById(R.id.id_tab_layout);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(1, tabs.getTabCount());
        assertEquals(View.GONE, tabbed.findViewById(R.id.toolbar_back).getVisibility());
        tabbed.onBackPressed();
        assertEquals(2, shadowOf(tabbed).getResultCode());
        assertTrue(tabbed.isFinishing());
    }
}
