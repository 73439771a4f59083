package com.bralerix.plugin.themestore.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.themestore.ui.ThemeStorePagerAdapter;

import com.bralerix.plugin.R;
import com.bralerix.plugin.activity.BaseActivity;
import com.bralerix.plugin.manager.App;
import common.plugin.core.themestore.entry.ThemeStoreEntry;

/**
 * Two-page store with "Theme" and "Launcher" tabs; backing out always reopens the store entry
 * activity.
 */
public class ShortcutThemeStoreActivity extends BaseActivity {

    private ViewPager viewPager;
    private ThemeStorePagerAdapter pagerAdapter;
    private TabLayout tabLayout;

    @Override
    public void onBackPressed() {
        // The entry activity is started before this one finishes, so back returns to the store
        // entry, not the previous screen.
        startActivity(new Intent(App.getAppContext(), ThemeStoreEntry.getEntryActivityClass()));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortcut_theme);

        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView titleName = (TextView) findViewById(R.id.toolbar_title);
        titleName.setText(R.string.theme_store_launcher_title);

        tabLayout = (TabLayout) findViewById(R.id.somabi_tabs);
        viewPager = (ViewPager) findViewById(R.id.page_base);
        pagerAdapter = new ThemeStorePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager builds one tab per adapter page.
        tabLayout.setupWithViewPager(viewPager);

        // getTabAt returns null for a missing index, so at least two tabs must exist here.
        tabLayout.getTabAt(0).setCustomView(createTabView(0));
        tabLayout.getTabAt(1).setCustomView(createTabView(1));

        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    private View createTabView(final int index) {
        // A negative attribute matches the not-selected state; the selected state is listed first
        // so it wins.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{-android.R.attr.state_selected}
        };

        int[] colors = new int[]{
                ContextCompat.getColor(this, R.color.C_003464),
                ContextCompat.getColor(this, R.color.C_CCCCD1)
        };

        // Inflated without a parent, so layout params in the tab layout's root are not applied.
        View tabView = getLayoutInflater().inflate(R.layout.layout_theme_tab, null);
        TextView tv = (TextView) tabView.findViewById(R.id.tv_title);
        tv.setTextColor(new ColorStateList(states, colors));
        ImageView iv = (ImageView) tabView.findViewById(R.id.iv_icon);
        String name = index == 0 ? "Theme" : "Launcher";
        tv.setText(name);

        int resId = index == 0 ? R.drawable.ic_theme_tab_icon_selector : R.drawable.ic_launcher_tab_icon_selector;
        iv.setImageResource(resId);

        View clickView = tabView.findViewById(R.id.id_click_view);
        // The custom view covers the tab, so taps are routed to the pager by index here.
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(index);
            }
        });
        return tabView;
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Marks the newly shown page as visible so it can start loading.
            pagerAdapter.getItem(position).setUserVisibleHint(true);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener added in onCreate so the pager no longer calls back into this
        // finished activity.
        viewPager.removeOnPageChangeListener(pageChangeListener);
    }
}
