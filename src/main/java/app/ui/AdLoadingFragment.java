/*
 * Splash screen that plays a looping image animation and a percentage bar while an ad loads, then
 * opens the main activity. onViewCreated picks the timings from network state, then either starts
 * an ad load or waits on one already running. It then posts three handler tasks: image cycling,
 * one-percent steps and a timeout launch. Whichever comes first, an ad callback, a local
 * "ad_loaded" broadcast or the timeout, ends in launchMain. launchMain forwards selected launch
 * extras and finishes the host activity.
 */
package app.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bralerix.plugin.R;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.manager.ToolNotificationManager;

import java.util.Random;

import base.util.NetworkUtils;
import base.util.ViewBinder;
import app.AdConfig;
import app.net.WifiStateHelper;
import app.ads.AdCallback;
import app.themestore.shortcut.MainActivityResolver;

public class AdLoadingFragment extends Fragment {


    /**
     * nextInt(35) yields 0..34, so the first title change falls at 20..54, and the second at
     * 55..79. The first therefore always comes before the second, and both come before 100. Both
     * values are static, so they are drawn once per process.
     */
    private static final int firstMilestone = new Random().nextInt(35) + 20;
    private static final int secondMilestone = new Random().nextInt(25) + 55;

    private ImageView logoView;
    private ImageView rotatingView;
    private ProgressBar progressBar;
    private TextView titleView;
    private TextView percentView;
    private ValueAnimator rotationAnimator;

    /**
     * Set by dialogReceiver after it finishes the activity, so that launchMain then does nothing.
     */
    private boolean dismissed;

    private LocalBroadcastManager broadcastManager;
    private AdLoadedReceiver adReceiver;

    /**
     * Milliseconds per one-percent step, paired with adTimeout so the bar nears 100 when the
     * timeout fires: 70 ms x 100 = 7000 ms online, and 30 ms x 100 = 3000 ms offline.
     */
    private int progressDelay;
    private int adTimeout;
    // finish the activity when system dialogs are closed
    private BroadcastReceiver dialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                dismissed = true;
                getActivity().finish();
            }
        }
    };

    private void startRotation() {
        rotationAnimator = ObjectAnimator.ofFloat(this.rotatingView, "rotationY", new float[]{0.0F, 360.0F}).setDuration(1200L);
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.start();
    }


    public static AdLoadingFragment newInstance() {
        return new AdLoadingFragment();
    }

    private class AdLoadedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only "ad_loaded" acts. A failure broadcast is ignored, leaving the launch to the ad
            // callback or the timeout.
            switch (intent.getAction()) {
                case "ad_loaded": {
                    cancelTimers();
                    goToMain();
                    break;
                }
                case "ad_failed_to_load": {
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Frames cycled by switchImage, one every 600 ms, wrapping from the last back to the first.
     */
    private int[] imageIds = new int[]{
            R.drawable.loading_frame_1, R.drawable.loading_frame_2, R.drawable.loading_frame_3,
            R.drawable.loading_frame_4, R.drawable.loading_frame_5
    };
    private int imageIndex = 0;
    private int progress = 0;
    private Handler handler = new Handler();
    private Runnable imageRunnable = new Runnable() {
        @Override
        public void run() {
            switchImage();
        }
    };
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            advanceProgress();
        }
    };
    /**
     * The only caller of launchMain that passes true, so "skip_splash" is added only when the
     * timeout, not an ad event, triggers the launch.
     */
    protected Runnable launchRunnable = new Runnable() {
        @Override
        public void run() {
            launchMain(true);
        }
    };

    private void scheduleImageSwitch() {
        // Removing before posting keeps at most one pending copy of the task, so repeated
        // scheduling never speeds up the cycle.
        handler.removeCallbacks(imageRunnable);
        handler.postDelayed(imageRunnable, 600);
    }

    private void scheduleLaunch() {
        handler.removeCallbacks(launchRunnable);
        handler.postDelayed(launchRunnable, adTimeout);
    }

    private void scheduleProgress() {
        handler.removeCallbacks(progressRunnable);
        handler.postDelayed(progressRunnable, progressDelay);
    }

    private void registerAdReceiver() {
        if (adReceiver == null) {
            adReceiver = new AdLoadedReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("ad_loaded");
        filter.addAction("ad_failed_to_load");
        broadcastManager.registerReceiver(adReceiver, filter);
    }

    private void registerDismissReceiver() {
        if (dialogReceiver != null) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            getContext().registerReceiver(dialogReceiver, filter);
        }
    }

    private void setLogo() {
        logoView.setImageResource(R.drawable.splash_logo);
    }

    private void recordWifiState() {
        if (allowAdDisplay()) {
            ToolNotificationManager.getInstance().setWifiEnabled(WifiStateHelper.isWifiEnabled(App.getAppContext()));
        }
    }

    private void unregisterDismissReceiver() {
        if (dialogReceiver != null) {
            try {
                getContext().unregisterReceiver(dialogReceiver);
                // Clearing the field turns later unregister and register calls into no-ops, so the
                // receiver is never registered again. If unregistering throws, the field is kept.
                dialogReceiver = null;
            } catch (Exception e) {

            }
        }
    }

    private void switchImage() {
        imageIndex++;
        // Modulo keeps the index in range: with five frames, index 4 becomes 5 and wraps to 0.
        imageIndex %= imageIds.length;
        rotatingView.setImageResource(imageIds[imageIndex]);
        scheduleImageSwitch();
    }

    private void advanceProgress() {
        // At 100 the task stops rescheduling itself, so the bar holds even if the launch has not
        // happened yet.
        if (progress >= 100) {
            return;
        }
        progress++;
        progressBar.setProgress(progress);
        percentView.setText(progress + "%");
        // Exact equality is enough because progress rises by one per step, so each milestone is
        // hit exactly once.
        if (progress == firstMilestone) {
            // change first label
            titleView.setText(R.string.loading_title_1);
        } else if (progress == secondMilestone) {
            // change second label
            titleView.setText(R.string.loading_title_2);
        }
        scheduleProgress();
    }

    protected boolean allowAdDisplay() {
        return true;
    }

    protected boolean isAdLoading() {
        return AdManager.getInstance().isLoadingState();
    }

    protected boolean isAdLoaded() {
        return AdManager.getInstance().isLoadedState();
    }

    protected void loadAd() {
        AdManager.getInstance().loadAdWithFallback(new AdCallback() {
            @Override
            public void onAdFailed() {
                // Both outcomes tear down the timers and the ad receiver before launching, and
                // neither adds skip_splash.
                cancelTimers();
                unregisterAdReceiver();
                goToMain();
            }

            @Override
            public void onAdLoaded() {
                cancelTimers();
                unregisterAdReceiver();
                goToMain();
            }
        }, false);

    }

    protected void cancelTimers() {
        // The runnables must be removed before they are nulled, because removeCallbacks matches by
        // reference.
        handler.removeCallbacks(imageRunnable);
        handler.removeCallbacks(progressRunnable);
        handler.removeCallbacks(launchRunnable);
        imageRunnable = null;
        progressRunnable = null;
        launchRunnable = null;
        rotationAnimator.cancel();
        rotatingView.clearAnimation();
    }

    protected void unregisterAdReceiver() {
        if (adReceiver != null) {
            try {
                broadcastManager.unregisterReceiver(adReceiver);
                adReceiver = null;
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Views are cached in fields and the rotation starts at once, before onViewCreated
        // schedules any timer. broadcastManager is set below, before onViewCreated registers
        // receivers through it.
        View view = inflater.inflate(R.layout.fragment_ad_loading, container, false);
        ViewBinder.bind(this, R.drawable.splash_bg, view);
        logoView = (ImageView) view.findViewById(R.id.loading_logo);
        rotatingView = (ImageView) view.findViewById(R.id.loading_image);
        titleView = (TextView) view.findViewById(R.id.loading_title);
        progressBar = (ProgressBar) view.findViewById(R.id.loading_progress);
        percentView = (TextView) view.findViewById(R.id.loading_percent);
        setLogo();
        startRotation();
        broadcastManager = LocalBroadcastManager.getInstance(getContext());
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cleaning up here keeps pending handler tasks and receivers from touching views after
        // they are destroyed.
        super.onDestroyView();
        unregisterAdReceiver();
        unregisterDismissReceiver();
        cancelTimers();
        AdManager.getInstance().setAdLoadListener(null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerDismissReceiver();
        // Online, the ad gets a 7 s budget. Offline, no ad is requested, a toast is shown, and the
        // splash ends after 3 s.
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            progressDelay = 70;
            adTimeout = 7000;
            registerAdReceiver();
            // When an ad is loaded already, the fragment launches at once and schedules nothing.
            if (isAdLoaded()) {
                cancelTimers();
                unregisterAdReceiver();
                goToMain();
                return;
            } else if (isAdLoading()) {
                // is already loading, just wait for callback
                AdManager.getInstance().setAdLoadListener(new AdManager.AdLoadListener() {
                    @Override
                    public void onAdLoaded() {
                        goToMain();
                        AdManager.getInstance().setAdLoadListener(null);
                    }
                });
            } else if (!isAdLoaded()) {
                loadAd();
            } else {
                adTimeout -= 3000;
            }
        } else {
            progressDelay = 30;
            adTimeout = 3000;
            Toast.makeText(getContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
        }
        // Every path that reaches here schedules the launch task, which is the fallback if no ad
        // event arrives before adTimeout.
        scheduleImageSwitch();
        scheduleProgress();
        scheduleLaunch();
        // allowAdDisplay returns true here, so this always records the current Wi-Fi state with
        // the notification manager unless a subclass overrides it.
        recordWifiState();
    }

    private void launchMain(boolean launchBySplash) {
        if (!dismissed) {
            unregisterDismissReceiver();
            final Activity activity = getActivity();
            // getActivity() returns null once the fragment is detached, for instance when the
            // timeout fires after the screen was left.
            if (activity == null) {
                return;
            }
            Intent intent = new Intent(activity, MainActivityResolver.getMainActivityClass());
            //smartCross
            Intent launchIntent = activity.getIntent();
            // The extras are forwarded only when all three are present, and openType is replaced
            // by a fixed value.
            if (launchIntent.hasExtra("data") && launchIntent.hasExtra("openType") && launchIntent.hasExtra("showAlert")) {
                intent.putExtra("data", launchIntent.getStringExtra("data"));
                intent.putExtra("openType", "SmartCross");
                intent.putExtra("showAlert", launchIntent.getBooleanExtra("showAlert", true));
            }
            if (launchBySplash) {
                intent.putExtra("skip_splash", true);
            }
            // CLEAR_TOP clears any activities above an existing main activity in its task instead
            // of stacking another on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (AdConfig.localPushEnabled) {
                intent.putExtra("IS_LOCAL_PUSH",
                        launchIntent.getBooleanExtra("IS_LOCAL_PUSH", false));
            }
            startActivity(intent);
            activity.finish();
        }
    }

    protected void goToMain() {
        launchMain(false);
    }
}
