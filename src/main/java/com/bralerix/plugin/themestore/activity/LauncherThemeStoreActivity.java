package com.bralerix.plugin.themestore.activity;

import app.themestore.core.shortcut.fragment.ThemeRecommendFragment;
import common.plugin.core.themestore.view.ThemeStoreViewHelper;

import android.os.Bundle;
import android.view.View;

import com.bralerix.plugin.R;
import com.bralerix.plugin.activity.BaseActivity;

/**
 * Hosts a single theme fragment whose mode depends on the "use_type" extra; values other than 29
 * and 30 load nothing.
 */
public class LauncherThemeStoreActivity extends BaseActivity {

    private int useType;

    @Override
    protected int getFragmentContainerId(){
         return  R.id.fragment_container;
    }

    @Override
    public void onBackPressed() {
        // Only type 30 reports result code 2 to the caller; other types finish with the default
        // result.
        if (useType == 30) {
            setResult(2);
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);
        // A missing extra falls back to 29, the single-list mode without tabs.
        useType = getIntent().getIntExtra("use_type", 29);
        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        View tabLayout = findViewById(R.id.id_tab_layout);
        switch (useType) {
            case 29:
                ThemeRecommendFragment singleListFragment = ThemeRecommendFragment.newInstance(4);
                tabLayout.setVisibility(View.GONE);
                loadFragment(singleListFragment);
                break;
            case 30:
                ThemeRecommendFragment tabbedFragment = ThemeRecommendFragment.newInstance(3);
                tabLayout.setVisibility(View.VISIBLE);
                ThemeStoreViewHelper.setupTabLayout(tabLayout);
                // In tabbed mode the toolbar back button is hidden, leaving only the system back
                // key to close the page.
                findViewById(R.id.toolbar_back).setVisibility(View.GONE);
                loadFragment(tabbedFragment);
                break;
            default:
                break;
        }
    }
}
