/*
 * Decides whether to show a one-time rate-the-app dialog and builds it. The gate is a stored
 * boolean flag plus a network check. showIfNeeded shows the dialog and immediately writes the flag
 * on the worker thread, so the dialog appears at most once even if the user just cancels it. The
 * dialog's three buttons share one click listener that switches on view id: rate opens the market
 * listing, feedback starts an email intent, and cancel only dismisses.
 */
package app.ratedialog;

import base.util.NetworkUtils;
import base.util.PreferenceUtils;
import base.util.ThemeStatistics;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bralerix.plugin.R;
import com.bralerix.plugin.manager.App;

public class RateDialogHelper {

    private SharedPreferences prefs;
    /**
     * This holds the dialog last shown, so showDialog can dismiss an earlier one and the click
     * handlers can dismiss the current one.
     */
    private Dialog rateDialog;


    public RateDialogHelper(Context context) {
        prefs = PreferenceUtils.getPreferences(context);
    }

    /**
     * @return  true if show dialog.
     */
    public boolean showIfNeeded(Context context, DialogInterface.OnDismissListener listener) {
        if (shouldShow()) {
            showDialog(context, listener);
            // The flag is written as soon as the dialog is shown, before any button is pressed.
            markShown();
            return true;
        }

        return false;
    }

    private void markShown() {
        App.runOnWorker(new Runnable() {
            @Override
            public void run() {
                // The write uses the preferences captured in the constructor, and commit runs on
                // the worker thread.
                prefs.edit().putBoolean("com.kikatech.theme.shared.preference.key.RATE", true).commit();
            }
        });
    }

    public boolean shouldShow() {
        // Both conditions must hold. When offline it returns false and leaves the flag untouched,
        // so the dialog can appear later.
        return !prefs.getBoolean("com.kikatech.theme.shared.preference.key.RATE", false) && NetworkUtils.isConnected(App.getAppContext());
    }

    public static boolean shouldShowRate(Context context) {
        // This is a static form of shouldShow for callers without a helper. It reads the
        // preferences through the given context but checks the network through the app context.
        return !PreferenceUtils.getPreferences(context).getBoolean("com.kikatech.theme.shared.preference.key.RATE", false) && NetworkUtils.isConnected(App.getAppContext());
    }

    private Dialog createDialog(Context context) {
        // createDialog stores the new dialog in rateDialog as well as returning it.
        rateDialog = new Dialog(context, R.style.KKTheme_RateDialog);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.layout_rate_dialog, null);
        rateDialog.setContentView(dialogView);
        View rateButton = dialogView.findViewById(R.id.rate_dialog_rate);
        TextView title = (TextView) dialogView.findViewById(R.id.rate_dialog_title);
        TextView message = (TextView) dialogView.findViewById(R.id.rate_dialog_message);
        TextView feedback = (TextView) dialogView.findViewById(R.id.rate_dialog_feedback);
        View cancelBtn = dialogView.findViewById(R.id.rate_dialog_cancel);

        title.setText(R.string.rate_dialog_title);
        message.setText(R.string.rate_dialog_message);
        feedback.setText(R.string.rate_dialog_feedback);
        // One listener serves all three views and tells them apart by id.
        View.OnClickListener listener = createClickListener();
        rateButton.setOnClickListener(listener);
        feedback.setOnClickListener(listener);
        cancelBtn.setOnClickListener(listener);

        return rateDialog;
    }

    private void showDialog(Context context, DialogInterface.OnDismissListener listener) {
        if (rateDialog != null) {
            rateDialog.dismiss();
        }

        rateDialog = createDialog(context);
        // Touches outside do not close the dialog, but back still cancels it. A cancel also
        // dismisses, so the dismiss listener still runs.
        rateDialog.setCanceledOnTouchOutside(false);
        if (listener != null) {
            rateDialog.setOnDismissListener(listener);
        }
        rateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        rateDialog.show();
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.rate_dialog_rate:
                        if (rateDialog != null) {
                            rateDialog.dismiss();
                        }
                        // The market is opened for this app's own package name, with the given
                        // source tag.
                        ThemeStatistics.openMarket(App.getAppContext(), App.getAppContext().getPackageName(),"OEMThemeDownload_theme_rate");
                        break;
                    case R.id.rate_dialog_feedback:
                        if (rateDialog != null) {
                            rateDialog.dismiss();
                        }
                        sendFeedbackEmail();
                        break;
                    case R.id.rate_dialog_cancel:
                        if (rateDialog != null) {
                            rateDialog.dismiss();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void sendFeedbackEmail() {
        try {
            Uri uri = Uri.parse("mailto:support@feedback.example");
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            // NEW_TASK is needed because the activity is started from the application context
            // rather than from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
            intent.putExtra(Intent.EXTRA_TEXT, "");
            App.getAppContext().startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(App.getAppContext(), "There is no email client in your app!", Toast.LENGTH_SHORT).show();
        }
    }

}
