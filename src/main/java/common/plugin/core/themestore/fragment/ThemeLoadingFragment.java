/*
 * onViewCreated starts a timeout and the first ad load together. Ad callbacks and the timeout all
 * lead to onLoadFinished, which lets only the first result through and cancels the timeout. The
 * callback should be set before the view is created, since a result that arrives with no callback
 * set is dropped. onDestroyView sets the same finished flag, so results arriving after the view is
 * gone are ignored.
 */
package common.plugin.core.themestore.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ads.AdCallback;
import app.ads.AdPlacement;

import com.bralerix.plugin.R;
import com.bralerix.plugin.manager.AdManager;

/**
 * The store splash's loading page: loads the Native_Theme_Store_Splash ad (its _Default placement
 * when that fails) and reports once, when an ad has loaded, both loads failed or the timeout has
 * passed, whichever comes first.
 */
public class ThemeLoadingFragment extends Fragment {

    /**
     * Milliseconds: after 4 s the page reports no ad, whatever state the loads are in.
     */
    private static final long AD_TIMEOUT = 4000L;

    public interface LoadCallback {
        void onLoadFinished(boolean isShowAd, int adPlacement);
    }

    private LoadCallback loadCallback;
    /**
     * Main looper, so the timeout runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean finished;

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // A timeout reports the primary placement, even while the fallback load is still
            // running.
            onLoadFinished(false, AdPlacement.Native_Theme_Store_Splash.ordinal());
        }
    };

    public static ThemeLoadingFragment newInstance() {
        return new ThemeLoadingFragment();
    }

    public void setLoadCallback(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_theme_loading, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        handler.postDelayed(timeoutRunnable, AD_TIMEOUT);
        loadAd(AdPlacement.Native_Theme_Store_Splash.ordinal(), true);
    }

    private void loadAd(final int adPlacement, final boolean allowFallback) {
        // Uses the application context for the load, so it does not hold the fragment's activity.
        AdManager.getInstance().loadNativeAd(getContext().getApplicationContext(), adPlacement, new AdCallback() {
            @Override
            public void onAdLoaded() {
                onLoadFinished(true, adPlacement);
            }

            @Override
            public void onAdFailed() {
                // Fallback happens once: the second load passes false, so its failure reports no
                // ad with the default placement.
                if (allowFallback) {
                    loadAd(AdPlacement.Native_Theme_Store_Splash_Default.ordinal(), false);
                } else {
                    onLoadFinished(false, adPlacement);
                }
            }
        });
    }

    private void onLoadFinished(boolean isShowAd, int adPlacement) {
        // Blocks a second report, for example an ad that loads after the timeout has already
        // fired.
        if (finished) {
            return;
        }
        finished = true;
        handler.removeCallbacks(timeoutRunnable);
        if (loadCallback != null) {
            loadCallback.onLoadFinished(isShowAd, adPlacement);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Marks the page finished, so no result is reported after the view is destroyed.
        finished = true;
        handler.removeCallbacks(timeoutRunnable);
    }
}
