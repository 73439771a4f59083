/*
 * Shows a full-screen battery cleaning screen with an animated icon while an interstitial ad
 * loads. It closes itself once the ad is shown, the load fails, no ad unit is set, or eight
 * seconds pass. onCreate registers a close-system-dialogs receiver, tells OptimizeStateNotifier
 * the screen is shown and sets a shown flag in Preferences; onDestroy undoes each of these. The ad
 * load starts in onPostCreate, after onCreate has built the source tag it passes along. Each of
 * these paths calls reportEvent.
 */
package com.bralerix.plugin.cleaner;

import app.ads.AdLoader2;
import app.common.util.ResourceUtils;
import app.core.data.prefs.Preferences;
import com.bralerix.plugin.R;
import com.bralerix.plugin.activity.BaseActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class BatteryOptimizeActivity extends BaseActivity {

    /**
     * Source tag for the ad load, built in onCreate from the "extra_source_from" extra. An extra
     * of "lock" becomes "battery_window_ins_lock", while a missing or empty extra gives plain
     * "battery_window_ins".
     */
    private String sourceFrom;

    /**
     * Only reports when the system closes its dialogs; it does not finish the screen. It is
     * registered in onCreate and unregistered in onDestroy, so it is live only while the activity
     * exists.
     */
    private BroadcastReceiver closeDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                onSystemDialogClosed();
            }
        }
    };

    /**
     * Timeout path: runs eight seconds after onCreate and finishes whether or not an ad appeared.
     * onDestroy removes it, so it never fires for a destroyed activity.
     */
    protected Runnable autoHideTask = new Runnable() {
        @Override
        public void run() {
            onAutoHide();
            finish();
        }
    };

    private void onSystemDialogClosed() {
        reportEvent();
    }

    private void onBackDismissed() {
        reportEvent();
    }

    private void onAutoHide() {
        reportEvent();
    }

    private void startIconAnimation() {
        ImageView iconView = (ImageView) findViewById(R.id.cleaning_icon);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.cleaning_icon_anim);
        iconView.setAnimation(anim);
        iconView.startAnimation(anim);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onBackDismissed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(closeDialogReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        OptimizeStateNotifier.getInstance().notifyActivityShown();
        setContentView(R.layout.activity_battery_optimize);
        Intent intent = getIntent();
        // getStringExtra gives null when the extra is absent, and TextUtils.isEmpty treats that
        // like an empty string.
        sourceFrom = intent.getStringExtra("extra_source_from");
        if (TextUtils.isEmpty(sourceFrom)) {
            sourceFrom = "battery_window_ins";
        } else {
            sourceFrom = "battery_window_ins_" + sourceFrom;
        }
        // Stays true while this screen exists; onDestroy writes false, so the key tells whether
        // the screen is up.
        Preferences.putBoolean(this, "pref_battery_activtity_show", true);
        startIconAnimation();
        postDelayed(autoHideTask, 8000L);
        reportEvent();
    }

    // Shared event hook; currently does nothing.
    private void reportEvent() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeCallbacks(autoHideTask);
        unregisterReceiver(closeDialogReceiver);
        OptimizeStateNotifier.getInstance().notifyActivityHidden();
        Preferences.putBoolean(this, "pref_battery_activtity_show", false);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The ad unit is looked up by resource name. If it is empty, no load is attempted and the
        // screen closes at once.
        final String unitId = ResourceUtils.getString(this, "admob_ins_unit_id_battery_window");
        if (TextUtils.isEmpty(unitId)) {
            onNoAdUnit();
            finish();
            return;
        }
        AdLoader2.getInstance().load(BatteryOptimizeActivity.this, sourceFrom, unitId,
                false, new AdLoader2.AdLoadListener() {
                    @Override
                    public void onAdLoaded(Object ad) {
                        // The load can complete after the timeout or a back press has already
                        // finished the activity; in that case no ad is shown and only the event is
                        // reported.
                        if (!BatteryOptimizeActivity.this.isFinishing()) {
                            // If showAd returns false, the screen stays open until the timeout or
                            // back press closes it. On success it notifies and finishes.
                            if (!AdLoader2.getInstance().showAd(unitId)) {
                                onAdNotShown();
                            } else {
                                reportEvent();
                                OptimizeStateNotifier.getInstance().notifyAdShown();
                                finish();
                            }
                        } else {
                            onAdLoadedFinish();
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        OptimizeStateNotifier.getInstance().notifyAdHidden();
                    }

                    @Override
                    public void onAdClicked() {
                        OptimizeStateNotifier.getInstance().notifyAdHidden();
                    }

                    @Override
                    public void onAdFailed(String error) {
                        onAdLoadFailed();
                        finish();
                    }
                });
    }

    private void onAdLoadedFinish() {
        reportEvent();
    }

    private void onNoAdUnit() {
        reportEvent();
    }

    private void onAdLoadFailed() {
        reportEvent();
    }

    private void onAdNotShown() {
        reportEvent();
    }
}
