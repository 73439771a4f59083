/*
 * Decides whether to show an exit guide and shows it: a dialog plus a native ad from a primary
 * exit placement, with a default placement as fallback. Show history is kept in preferences as
 * "count|time". recordShowHistory increments the count and keeps the first time, while
 * canShowExitGuide and isIntervalElapsed read the history back through splitHistory. The ads
 * requested by loadExitAd are the ones isGuideAvailable and showExitAd later look for. Every check
 * depends on AdConfig flags, and one lazily created instance holds the in-memory exitShown flag.
 */
package com.bralerix.plugin.manager;

import base.util.PreferenceUtils;
import app.AdConfig;
import app.ads.AdCallback;
import app.ads.AdPlacement;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.bralerix.plugin.R;

public class ExitGuideManager {

    private static ExitGuideManager instance;
    /**
     * The placement ordinals serve as the int ids AdManager takes; the default placement is
     * requested only after the primary one fails to load.
     */
    private final int exitPlacement = AdPlacement.Native_Guide_Exit.ordinal();
    private final int defaultExitPlacement = AdPlacement.Native_Guide_Exit_Default.ordinal();
    /**
     * Held only in memory, so it is false again after a process restart until setExitShown changes
     * it.
     */
    private boolean exitShown = false;

    private ExitGuideManager() {
    }

    /**
     * Synchronized lazy creation: the first caller builds the single instance and later calls
     * return it.
     */
    public static synchronized ExitGuideManager getInstance() {
        if (instance == null) {
            instance = new ExitGuideManager();
        }
        return instance;
    }

    /**
     * Returns null when preferences are unavailable or the key was never written; splitHistory
     * turns both cases into a pair of nulls.
     */
    private String readShowHistory(Context context) {
        SharedPreferences prefs = PreferenceUtils.getPreferences(context);
        if (prefs == null) {
            return null;
        }
        return prefs.getString("key_install_page_show_history", null);
    }

    public void clearShowHistory(Context context) {
        SharedPreferences prefs = PreferenceUtils.getPreferences(context);
        if (prefs == null) {
            return;
        }
        // Writes an empty string instead of removing the key; splitHistory reads empty as no
        // history, so canShowExitGuide and isIntervalElapsed both return true afterwards.
        prefs.edit().putString("key_install_page_show_history", "").apply();
    }


    /**
     * Increments the stored count but keeps the stored time, e.g. "1|T" becomes "2|T"; a time is
     * written only when a fresh record is created.
     */
    public void recordShowHistory(Context context) {
        SharedPreferences prefs = PreferenceUtils.getPreferences(context);
        if (prefs == null) {
            return;
        }

        long now = System.currentTimeMillis();

        String history = null;
        String prefsHistory = prefs.getString("key_install_page_show_history", null);

        if (!TextUtils.isEmpty(prefsHistory)) {
            try {
                String[] nums = splitHistory(prefsHistory);
                // Throws for null or non-numeric text, e.g. a value without '|' leaves nums[0]
                // null; the catch leaves history null so a fresh record is written below.
                int showCount = Integer.parseInt(nums[0]) + 1;
                history = joinHistory(showCount, nums[1]);
            } catch (Exception ignored) {}
        }

        if (TextUtils.isEmpty(history)) {
            // Used for a first record or to replace an unreadable one: count 1 and the current
            // time.
            history = joinHistory(1, Long.toString(now));
        }

        prefs.edit().putString("key_install_page_show_history", history).apply();
    }

    public boolean canShowExitGuide(Context context) {
        // With tracking off there is no limit and the history is never read.
        if (!AdConfig.exitGuideTracking) return true;

        String history = readShowHistory(context);
        String[] nums = splitHistory(history);

        // Missing or cleared history, or one with no count before '|', allows showing.
        if (TextUtils.isEmpty(nums[0]) || TextUtils.isEmpty(nums[1])) {
            return true;
        }

        int showCount;
        try {
            showCount = Integer.parseInt(nums[0]);
        } catch (Exception e) {
            return true;
        }

        // Becomes limited once the stored count reaches 2: count 1 gives 1+1>2 false, count 2
        // gives 3>2 true.
        boolean showLimited = showCount + 1 > 2;
        boolean intervalElapsed = isIntervalElapsed(context, System.currentTimeMillis());

        // Returns true only while the count is at most 1 and no more than a day has passed since
        // the stored time, e.g. "1|T" one hour after T gives true and "2|T" gives false.
        return !(showLimited || intervalElapsed);
    }

    private boolean isDefaultAdReady() {
        return AdManager.getInstance().hasNativeAd(defaultExitPlacement);
    }

    public boolean isGuideAvailable() {
        // True when exit ads are enabled and either placement already holds a loaded native ad.
        return AdConfig.exitAdEnabled && (isExitAdReady() || isDefaultAdReady());
    }

    public void loadExitAd(final Context context) {
        if (!AdConfig.exitAdEnabled) return;
        if (context == null) return;

        AdManager.getInstance().loadNativeAd(context, exitPlacement, new AdCallback() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdClicked() {
            }

            // Only a failure of the primary placement starts the default-placement request, and a
            // failure of that request is ignored, so one call makes at most two requests.
            @Override
            public void onAdFailed() {
                // Fall back to the default exit placement
                AdManager.getInstance().loadNativeAd(context, defaultExitPlacement, new AdCallback() {
                    @Override
                    public void onAdFailed() { }

                    @Override
                    public void onAdStateChanged(boolean changed) { }

                    @Override
                    public void onAdLoaded() { }

                    @Override
                    public void onAdOpened() { }

                    @Override
                    public void onAdClosed() { }

                    @Override
                    public void onAdClicked() { }
                });
            }

            @Override
            public void onAdStateChanged(boolean changed) {

            }
        });

    }

    /**
     * Measures from the stored time, which is the first show time; strictly more than
     * DateUtils.DAY_IN_MILLIS (86,400,000 ms) counts as elapsed, and missing or unparsable history
     * also counts as elapsed.
     */
    public boolean isIntervalElapsed(Context context, long now) {
        String history = readShowHistory(context);
        String[] nums = splitHistory(history);

        if (TextUtils.isEmpty(nums[0]) || TextUtils.isEmpty(nums[1])) {
            return true;
        }

        try {
            long lastShow = Long.parseLong(nums[1]);
            return (now - lastShow) > DateUtils.DAY_IN_MILLIS;
        } catch (Exception e) {
            return true;
        }
    }

    private boolean isExitAdReady() {
        return AdManager.getInstance().hasNativeAd(exitPlacement);
    }

    public void setExitShown(boolean shown) {
        this.exitShown = shown;
    }

    /**
     * Returns false whenever tracking is off, whatever setExitShown stored.
     */
    public boolean getExitShown() {
        if (AdConfig.exitGuideTracking) {
            return exitShown;
        } else {
            return false;
        }
    }

    /**
     * Always returns a two-element array and never null. It splits at the first '|' only when that
     * is not the first character: "3|T" gives {"3","T"}, "|T" or "abc" gives {null,null}, and "3|"
     * gives {"3",""}.
     */
    private String[] splitHistory(String history) {
        String[] nums = {null, null};

        if (!TextUtils.isEmpty(history)) {
            try {
                int index = history.indexOf("|");
                if (index > 0) {
                    nums[0] = history.substring(0, index);
                    nums[1] = history.substring(index + 1);
                }
            } catch (Exception ignored) {
                nums[0] = nums[1] = null;
            }
        }

        return nums;
    }

    // History is stored as "<show count>|<first show time>"
    private String joinHistory(int showCount, String time) {
        return Integer.toString(showCount) + "|" + time;
    }

    /**
     * Inflates the exit layout, attaches each listener to its view when the view exists, and shows
     * the dialog before returning it, so callers receive a dialog that is already visible.
     */
    public Dialog createExitDialog(Context context,
                                   DialogInterface.OnShowListener onShowListener,
                                   DialogInterface.OnDismissListener onDismissListener,
                                   View.OnClickListener confirmClickListener,
                                   View.OnClickListener adBtnClickListener,
                                   View.OnClickListener cancelClickListener,
                                   int restTime) {
        View view = View.inflate(context, R.layout.layout_exit_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppTheme_Dialog);

        View adContainer = view.findViewById(R.id.guide_ad_mediaView);
        View cancelView = view.findViewById(R.id.cancel_text);
        View confirmView = view.findViewById(R.id.confirm_text);
        TextView titleView = (TextView) view.findViewById(R.id.exit_ad_dialog_title);

        if (adContainer != null) {
            adContainer.setOnClickListener(adBtnClickListener);
        }
        if (confirmView != null) {
            confirmView.setOnClickListener(confirmClickListener);
        }
        if (cancelView != null) {
            cancelView.setOnClickListener(cancelClickListener);
        }
        if(titleView!=null){
            if(restTime>0){
                titleView.setText(restTime);
            }
        }

        builder.setView(view);
        final Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(onDismissListener);
        dialog.setOnShowListener(onShowListener);
        dialog.show();

        return dialog;
    }

    public Dialog createConfirmDialog(Context context,
                                      DialogInterface.OnShowListener onShowListener,
                                      DialogInterface.OnDismissListener onDismissListener,
                                      View.OnClickListener confirmClickListener,
                                      View.OnClickListener cancelClickListener) {
        // Returns null without inflating anything when exit ads are disabled, so callers must
        // check for null.
        if (!AdConfig.exitAdEnabled) return null;

        View view = View.inflate(context, R.layout.layout_exit_confirm_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppTheme_Dialog);

        View confirmView = view.findViewById(R.id.exit_confirm_button);
        View cancelView = view.findViewById(R.id.exit_cancel_button);

        if (confirmView != null) {
            confirmView.setOnClickListener(confirmClickListener);
        }
        if (cancelView != null) {
            cancelView.setOnClickListener(cancelClickListener);
        }

        builder.setView(view);
        final Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(onDismissListener);
        dialog.setOnShowListener(onShowListener);
        dialog.show();

        return dialog;
    }

    /**
     * Prefers the primary placement and falls back to the default one; when neither holds a loaded
     * ad, nothing is shown.
     */
    public void showExitAd(Activity activity, int requestCode) {
        if (!AdConfig.exitAdEnabled) return;
        if (activity == null) return;
        if (isExitAdReady()) {
            AdManager.getInstance().showNativeAdActivity(exitPlacement,activity, null,requestCode);
        } else if (isDefaultAdReady()) {
            AdManager.getInstance().showNativeAdActivity(defaultExitPlacement,activity, null,requestCode);
        }
    }

}
