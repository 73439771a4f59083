/*
 * Splash install screen that delegates its behavior to a presenter chosen by createPresenter. That
 * is a push presenter when the launch intent carries parseable "data" JSON, and an install
 * presenter otherwise. The presenter is created in onCreateView and driven from onViewCreated,
 * onResume, onPause and onDestroy. The fragment also owns the confirm and exit dialogs, and
 * showInstallPromptIfNeeded picks between the exit ad and the permission dialog. dialogPending and
 * the cooldown timer keep the permission dialog from reopening until 10 s after its last
 * dismissal.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralerix.plugin.R;
import com.bralerix.plugin.activity.SplashActivity;
import com.bralerix.plugin.manager.AppNameResolver;
import com.bralerix.plugin.manager.ExitGuideManager;
import com.bralerix.plugin.manager.GsonProvider;
import com.bralerix.plugin.service.KeyboardInstallNotificationService;
import com.bralerix.plugin.view.SplashInstallView;
import com.smartcross.app.model.PushMsgContentSmartCrossList;

import java.lang.ref.WeakReference;

import net.afpro.prmotion.SettingsActivity;

import base.ui.presenter.lifecycle.LifecycleCallbacks;
import base.util.ClickHandler;
import base.util.InstallClickHandler;
import base.util.ThemeStatistics;
import app.splash.install.SplashInstallPresenter;
import app.splash.push.SplashPushPresenter;

/**
 * 根据启动Intent是否携带smartCross推送数据，选择对应的Presenter
 */

public class InstallFragment extends Fragment {

    private SplashInstallView installView;

    private LifecycleCallbacks presenter;

    /**
     * Held weakly, and reset to null by dismissDialog and by the dismiss listeners.
     */
    private WeakReference<Dialog> dialogRef = null;

    /**
     * Set on the first showInstallDialog call and never cleared, so that dialog is offered at most
     * once per fragment instance, even if creating it failed.
     */
    private boolean dialogShown = false;

    private boolean keyboardEnabled;

    private void dismissDialog() {
        // Both checks are needed because the weak reference may already be cleared.
        if (dialogRef != null && dialogRef.get() != null) {
            dialogRef.get().dismiss();
            dialogRef = null;
        }
    }

    private LifecycleCallbacks createPresenter() {
        Activity activity = getActivity();
        // With no activity there is no launch intent to read, so the install presenter gets the
        // fragment's context.
        if (activity == null) {
            return new SplashInstallPresenter(installView, getContext());
        }
        Intent intent = activity.getIntent();
        String data = intent.getStringExtra("data");
        if (!TextUtils.isEmpty(data)) {
            PushMsgContentSmartCrossList smartCrossList = GsonProvider.getInstance().getGson().fromJson(data, PushMsgContentSmartCrossList.class);
            if (smartCrossList != null) {
                //smartCrossList使用后清除，并重新设置Intent
                intent.putExtra("data", "");
                activity.setIntent(intent);
                return new SplashPushPresenter(activity.getApplicationContext(), installView, smartCrossList);
            }
        }
        return new SplashInstallPresenter(installView, activity.getApplicationContext());
    }

    public static InstallFragment newInstance() {
        return new InstallFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        installView = (SplashInstallView) inflater.inflate(R.layout.fragment_install, null);
        presenter = createPresenter();

        View settingsIcon = installView.findViewById(R.id.install_settings);
        settingsIcon.setVisibility(View.VISIBLE);
        settingsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SettingsActivity.class));
            }
        });

        return installView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cooldownTimer != null) {
            cooldownTimer.cancel();
        }
        // presenter is assigned only in onCreateView, which this forwarding relies on.
        presenter.onDestroy();
        dismissDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private CountDownTimer cooldownTimer;
    private boolean dialogPending;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter's onCreate runs only once the view it was built with exists.
        presenter.onCreate();
        createCooldownTimer();
        if (KeyboardInstallNotificationService.isKeyboardEnabled(getContext())) {
            //prepare for quick load exit page ad
            ExitGuideManager.getInstance().loadExitAd(getContext());
        }
    }

    private void createCooldownTimer() {
        if (cooldownTimer == null) {
            // The interval equals the total, so onTick does nothing and only onFinish matters: 10
            // s after a dismissal it clears dialogPending.
            cooldownTimer = new CountDownTimer(10000, 10000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    dialogPending = false;
                }
            };
        }
    }

    public boolean showInstallDialog() {
        dismissDialog();
        final Activity activity = getActivity();
        if (dialogShown || activity == null) {
            return false;
        }
        dialogShown = true;
        try {
            DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    installView.onDialogDismissed();
                    // A dialog dismissed by onDestroy calls this only after the fragment is gone.
                    if (isAdded()) {
                        cooldownTimer.start();
                    }
                    dialogRef = null;
                }
            };
            View.OnClickListener yesClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                    // Confirming finishes the whole host activity, not only the dialog.
                    activity.finish();
                }
            };
            View.OnClickListener noClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            };
            Dialog dialog = ExitGuideManager.getInstance().createConfirmDialog(activity, null, dismissListener, yesClick, noClick);
            // A null dialog is neither tracked nor flagged in the notification service, yet the
            // method still returns true.
            if (dialog != null) {
                dialogRef = new WeakReference<>(dialog);
                KeyboardInstallNotificationService.setDialogShown(activity, true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public boolean showPermissionDialog() {
        dismissDialog();
        final Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        try {
            DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    installView.onDialogDismissed();
                    // A dialog dismissed by onDestroy calls this only after the fragment is gone.
                    if (isAdded()) {
                        cooldownTimer.start();
                    }
                    dialogRef = null;
                }
            };
            View.OnClickListener yesClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickHandler clickHandler = new InstallClickHandler();
                    clickHandler.handle(AppNameResolver.INSTANCE.getAppName(activity), activity);
                    dismissDialog();
                }
            };
            View.OnClickListener cross = new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Only clicks from the view with this id dismiss the dialog.
                    if (v.getId() == R.id.cancel_text) {
                        dismissDialog();
                    }
                }
            };
            View.OnClickListener installAction = new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    ClickHandler clickHandler = new InstallClickHandler();
                    clickHandler.handle(AppNameResolver.INSTANCE.getAppName(activity), activity);
                }
            };
            Dialog dialog = ExitGuideManager.getInstance().createExitDialog(activity, null, dismissListener, installAction, yesClick, cross, -1);
            // There is no null check here: a null dialog gets wrapped, and the get() check in
            // dismissDialog then skips it.
            dialogRef = new WeakReference<>(dialog);
            KeyboardInstallNotificationService.setDialogShown(activity, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialogRef != null && dialogRef.get() != null;
    }

    public boolean showInstallPromptIfNeeded() {
        keyboardEnabled = KeyboardInstallNotificationService.isKeyboardEnabled(getContext());
        if (!keyboardEnabled) {
            if (!ThemeStatistics.isEnabled(getContext(), AppNameResolver.INSTANCE.getAppName(getContext()))) {
                // dialogPending stays true from showing a dialog until 10 s after its dismissal,
                // so calls in that window return false without opening a dialog.
                if (dialogPending) {
                    return false;
                }
                dialogPending = true;
                installView.onDialogShown();
                dialogPending = showPermissionDialog();
                return dialogPending;
            }
        } else {
            // With the keyboard enabled, the permission dialog is never shown. The exit ad is used
            // when available, and otherwise false is returned.
            if (ExitGuideManager.getInstance().isGuideAvailable()) {
                ExitGuideManager.getInstance().showExitAd(getActivity(), SplashActivity.exitAdRequestCode);
                return true;
            }
        }
        return false;
    }
}
