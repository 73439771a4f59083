package com.bralerix.plugin.activity;

import android.content.Intent;
import android.os.Bundle;

import com.bralerix.plugin.manager.AppNameResolver;

import app.ui.AdLoadingFragment;
import app.ui.InstallFragment;
import base.util.ThemeStatistics;

/**
 * Launcher activity: the ad loading splash when the keyboard is installed, else the install page.
 */
public class SplashActivity extends BaseActivity {

    /**
     * Request code of the exit ad shown when Back is pressed on the install page.
     */
    public static int exitAdRequestCode = 102;

    private InstallFragment installFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ThemeStatistics.isPackageInstalled(this, AppNameResolver.INSTANCE.getAppName(this))) {
            loadFragment(AdLoadingFragment.newInstance());
        } else {
            installFragment = InstallFragment.newInstance();
            loadFragment(installFragment);
        }
    }

    /**
     * On the install page Back first offers the install prompt or the exit ad, and leaves when
     * there is neither.
     */
    @Override
    public void onBackPressed() {
        if (installFragment == null) {
            super.onBackPressed();
        } else if (!installFragment.showInstallPromptIfNeeded()) {
            finish();
        }
    }

    /**
     * The exit ad was the way out, so the page closes once it returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == exitAdRequestCode) {
            finish();
        }
    }
}
