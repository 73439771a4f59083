package common.plugin.core.themestore.view;

import android.support.design.widget.TabLayout;
import android.view.View;

/**
 * Fills the launcher store's tab layout, which shows the one page it hosts.
 */
public class ThemeStoreViewHelper {

    public static void setupTabLayout(View view) {
        TabLayout tabLayout = (TabLayout) view;
        tabLayout.removeAllTabs();
        tabLayout.addTab(tabLayout.newTab().setText("Launcher"), true);
    }
}
