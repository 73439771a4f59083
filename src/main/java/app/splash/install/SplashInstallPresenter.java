/*
 * Drives the keyboard-install splash screen through lifecycle callbacks. onCreate picks the
 * description, logo and round image from AdConfig flags. Pause and resume are forwarded to the
 * view, and resume also increments a stored install-page counter on the worker thread. onDestroy
 * starts KeyboardInstallNotificationService when the package named by appKey is not installed.
 */
package app.splash.install;

import base.ui.presenter.lifecycle.LifecycleCallbacks;
import base.util.PreferenceUtils;
import base.util.ThemeStatistics;
import app.AdConfig;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralerix.plugin.R;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.manager.AppNameResolver;
import com.bralerix.plugin.service.KeyboardInstallNotificationService;
import com.bralerix.plugin.view.SplashInstallView;

public class SplashInstallPresenter implements LifecycleCallbacks {

    SplashInstallView installView;

    private String appKey;
    private Context context;

    public SplashInstallPresenter(SplashInstallView installView, Context context) {
        this.installView = installView;
        this.context = context;
        // appKey is resolved once here and is the name checked with isPackageInstalled in
        // onDestroy.
        appKey = AppNameResolver.INSTANCE.getAppName(context);
    }

    @Override
    public void onCreate() {
        if (AdConfig.SHOW_ENTRANCE) {
            installView.setInstallDescription(context.getString(R.string.customize_for_free));
        }
        // When SHOW_ENTRANCE is true and SHOW_APP_LOGO is false, this description overwrites the
        // one set above, so the theme text wins.
        if (!AdConfig.SHOW_APP_LOGO)  {
            installView.setLogo(R.drawable.logo_transparent);
            installView.setInstallDescription(context.getString(R.string.install_description_text_with_theme));
        }
        installView.setRoundImageResource(R.drawable.install_page_round_icon);
    }

    @Override
    public void onDestroy() {
        if (!ThemeStatistics.isPackageInstalled(context, appKey)) {
            KeyboardInstallNotificationService.start();
        }
    }

    @Override
    public void onPause() {
        installView.pause();
    }

    @Override
    public void onResume() {
        installView.resume();
        // The preference write uses commit, which writes synchronously, so it is posted to the
        // worker handler instead of running on the caller's thread.
        App.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                int count;
                if (App.getAppContext() != null) {
                    SharedPreferences sharedPreferences = PreferenceUtils.getPreferences(App.getAppContext());
                    if (sharedPreferences != null) {
                        // The stored value is read and then written back incremented, so the first
                        // visit goes from 0 to 1. Nothing is written when the app context or the
                        // preferences are null.
                        count = sharedPreferences.getInt("install_page_count", 0);
                        sharedPreferences.edit().putInt("install_page_count", ++count).commit();
                    }
                }
            }
        });
    }
}
