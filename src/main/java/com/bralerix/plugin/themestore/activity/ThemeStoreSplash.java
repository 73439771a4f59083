package com.bralerix.plugin.themestore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;

import app.AdConfig;
import common.plugin.core.themestore.entry.ThemeStoreEntry;
import common.plugin.core.themestore.fragment.ThemeLoadingFragment;

import com.bralerix.plugin.R;
import com.bralerix.plugin.activity.BaseActivity;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.App;

/**
 * Shows a loading fragment, then opens the shortcut theme store, after an ad when the loader asks
 * for one.
 */
@BaseActivity.PageName("page_theme_store_splash")
public class ThemeStoreSplash extends BaseActivity implements ThemeLoadingFragment.LoadCallback {

    private Fragment loadingFragment = null;
    private Fragment activeFragment = null;

    private void showFragment(Fragment fragment) {
        // Showing the already active fragment does nothing, avoiding an empty transaction.
        if (activeFragment == fragment) {
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Only loadingFragment is hidden; any other active fragment stays visible.
        if (loadingFragment != null) {
            transaction.hide(loadingFragment);
        }
        activeFragment = fragment;
        // An added fragment is only shown again; otherwise it is added under its class name as
        // tag.
        if (fragment.isAdded()) {
            transaction.show(fragment);
            // Allowing state loss lets this commit run after state is saved, at the cost of losing
            // it on restore.
            transaction.commitAllowingStateLoss();
        } else {
            transaction.add(R.id.fragment_layout, fragment, fragment.getClass().getName());
            transaction.show(fragment);
            transaction.commitAllowingStateLoss();
        }
        // Runs the commit now, so the fragment is attached before callers continue.
        fragmentManager.executePendingTransactions();
    }

    private void setSplashLayout() {
        setContentView(R.layout.activity_theme_loading);
    }

    private void initLoadingFragment() {
        ThemeLoadingFragment fragment = ThemeLoadingFragment.newInstance();
        fragment.setLoadCallback(this);
        showFragment(fragment);
        // Set after showFragment, so the first call hides nothing.
        loadingFragment = fragment;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onLoadFinished(boolean isShowAd, int adPlacement) {
        if (isShowAd) {
            // the store is opened from onActivityResult once the ad is closed
            AdManager.getInstance().showNativeAdActivity(adPlacement, this, null, 101);
        } else {
            Intent intent = new Intent(this, ShortcutThemeStoreActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request 101 opens the store, whether the ad was shown, closed or failed.
        if (requestCode == 101) {
            Intent intent = new Intent(this, ShortcutThemeStoreActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // finish is called before starting the entry activity; both still take effect.
        finish();
        startActivity(new Intent(App.getAppContext(), ThemeStoreEntry.getEntryActivityClass()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // With the store disabled the activity closes before any layout or fragment is created.
        if (!AdConfig.themeStoreEnabled) {
            finish();
            return;
        }

        setSplashLayout();
        // After a recreation the restored loading fragment is kept and only gets its callback back.
        Fragment restored = getSupportFragmentManager().findFragmentByTag(ThemeLoadingFragment.class.getName());
        if (restored instanceof ThemeLoadingFragment) {
            ((ThemeLoadingFragment) restored).setLoadCallback(this);
        } else {
            initLoadingFragment();
        }
    }
}
