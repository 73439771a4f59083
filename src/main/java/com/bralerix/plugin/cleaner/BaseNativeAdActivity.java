/*
 * Sets up an activity that shows ads and runs simple animations for its subclasses. On creation it
 * inflates the subclass layout and binds the content frame and header. It then requests an
 * interstitial and a native ad, with a fallback placement for each, and finally lets the subclass
 * load its data. A loaded native ad is inflated into an install-ad or content-ad view and becomes
 * the only child of the content frame. Subclasses supply the layout, four placement ids, view
 * setup, data loading and the reaction to a request-code-101 result. Animators registered with
 * addAnimator are ended together by cancelAnimationsOnMainThread.
 */
package com.bralerix.plugin.cleaner;

import app.ads.AdCallback;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import lib.common.utils.ScreenUtils;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.bralerix.plugin.R;
import com.bralerix.plugin.manager.AdManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public abstract class BaseNativeAdActivity extends AdActivity {

    /**
     * Built during field initialization, so it binds to the looper of the thread constructing the
     * activity; onDestroy clears everything posted to it.
     */
    protected final Handler mainHandler = new Handler();

    /**
     * Host for the native ad view; it stays null when the layout has no content_frame, and
     * setAdView then does nothing.
     */
    protected FrameLayout contentFrame;
    protected View headerView;
    protected Random random;

    protected abstract int getContentLayoutId();

    /**
     * Interstitial placement that loadAd hands to showInterstitialAd together with
     * getFallbackAdUnit.
     */
    protected abstract int getAdUnit();

    protected abstract int getFallbackAdUnit();

    /**
     * Native placement tried first; getFallbackNativeAdUnit is requested only after this one
     * fails.
     */
    protected abstract int getNativeAdUnit();

    protected abstract int getFallbackNativeAdUnit();

    protected abstract void initViews();

    /**
     * The repeat count rotateView passes on; with ValueAnimator.INFINITE the rotation repeats
     * until ended.
     */
    protected int getRotationRepeatCount() {
        return ValueAnimator.INFINITE;
    }

    protected void bindViews() {
        contentFrame = (FrameLayout) findViewById(R.id.content_frame);
        headerView = findViewById(R.id.ad_header);
    }

    /**
     * Called once per rotateView call; the default linear easing gives a constant turning speed.
     */
    protected Interpolator createInterpolator() {
        return new LinearInterpolator();
    }

    /**
     * Seeded with the current time; onCreate calls this after initViews, so random is still null
     * while initViews runs.
     */
    protected void initRandom() {
        random = new Random(System.currentTimeMillis());
    }

    /**
     * On a background thread the work is posted to mainHandler, so the registry is walked and
     * emptied on that handler's thread rather than the caller's.
     */
    protected final void cancelAnimationsOnMainThread() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            cancelPendingAnimators();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    cancelPendingAnimators();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 matches the request code onCreate hands to loadAd, so only a successful result for
        // that request reaches onAdLoadedResult.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            onAdLoadedResult();
        }
    }

    protected abstract void onAdLoadedResult();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be set before bindViews looks views up, and the ad
        // requests start before loadData.
        super.onCreate(savedInstanceState);
        setContentView(getContentLayoutId());
        bindViews();
        initViews();
        initRandom();
        loadAd(101, getAdUnit(),
                getFallbackAdUnit(), getNativeAdUnit(), getFallbackNativeAdUnit());
        loadData();
    }

    protected abstract void loadData();

    @Override
    protected void onDestroy() {
        // Drops every pending post, including a queued animator cancellation, so no posted work
        // runs after destruction.
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * On API 21 and above the window colors the status bar itself. On API 19–20 the bar is made
     * translucent, and a status-bar-height view in the decor view is painted instead, reusing the
     * one with id statusView. Content children are then made to fit system windows. Below API 19
     * nothing changes. Both paths darken the color through blendColor with alpha 25.
     */
    public void setStatusBarColor(Activity activity, final int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 兼容状态栏透明
            final Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(blendColor(color, 25));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            View statusBarTintView = decorView.findViewById(R.id.statusView);
            if (statusBarTintView != null) {
                // A tint view hidden earlier is shown again, so repeated calls never stack a
                // second view.
                if (statusBarTintView.getVisibility() == View.GONE) {
                    statusBarTintView.setVisibility(View.VISIBLE);
                }
                statusBarTintView.setBackgroundColor(blendColor(color, 25));
            } else {
                decorView.addView(createStatusBarView(activity, color, 25));
            }
            fitSystemWindows(activity);
        }
    }

    /**
     * Full width and as tall as the status bar, tagged with R.id.statusView so a later
     * setStatusBarColor finds and reuses it.
     */
    private static View createStatusBarView(Activity activity, final int color, final int alpha) {
        View statusView = new View(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(activity
                .getApplicationContext()));
        statusView.setLayoutParams(params);
        statusView.setBackgroundColor(blendColor(color, alpha));
        statusView.setId(R.id.statusView);
        return statusView;
    }

    /**
     * Only direct ViewGroup children of android.R.id.content change; fitting system windows pads
     * them by the status bar inset, and clipping to padding keeps their drawing below it.
     */
    private static void fitSystemWindows(Activity activity) {
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        int count = contentParent.getChildCount();
        for (int i = 0; i < count; i++) {
            final View childView = contentParent.getChildAt(i);
            if (childView instanceof ViewGroup) {
                childView.setFitsSystemWindows(true);
                ((ViewGroup) childView).setClipToPadding(true);
            }
        }
    }

    // Darkens the color by alpha / 255 and returns it fully opaque.
    private static int blendColor(int color, int alpha) {
        // Scales each channel toward black. Example: alpha 25 gives factor 1 - 25/255 ≈ 0.902, so
        // channel 200 becomes (int)(180.4 + 0.5) = 180.
        final float factor = 1 - alpha / 255f;
        int r = (int) ((color >> 16 & 0xFF) * factor + 0.5);
        int g = (int) ((color >> 8 & 0xFF) * factor + 0.5);
        int b = (int) ((color & 0xFF) * factor + 0.5);
        // With alpha 0 the input is returned unchanged, keeping its own alpha byte; otherwise the
        // result is forced opaque.
        if (alpha != 0) {
            return 0xFF000000 | r << 16 | g << 8 | b;
        }
        return color;
    }

    /**
     * Filled only through addAnimator; the show, fade and rotate helpers never register their
     * animators, so callers add the ones that should be cancelled.
     */
    private final List<Animator> pendingAnimators = new ArrayList<Animator>();

    private void cancelPendingAnimators() {
        for (Animator animator : pendingAnimators) {
            if (animator != null && animator.isRunning()) {
                // end() rather than cancel() jumps each animator to its final value; for example,
                // a running fadeOut leaves the view at alpha 0. Animators not running are just
                // removed from the list.
                animator.end();
            }
        }
        pendingAnimators.clear();
    }

    protected void addAnimator(Animator animator) {
        if (animator != null) {
            pendingAnimators.add(animator);
        }
    }

    /**
     * Makes the view visible, then fades it in while scaling it from zero to full size. All three
     * run over the same duration, so they finish together. The started set is returned so the
     * caller can register or stop it.
     */
    public Animator showWithAnimation(View view, int duration) {
        view.setVisibility(View.VISIBLE);

        ObjectAnimator objectAnimatorAlpha = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        objectAnimatorAlpha.setDuration(duration).setInterpolator(new LinearInterpolator());
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", 0.0f, 1.0f);
        objectAnimatorX.setDuration(duration).setInterpolator(new LinearInterpolator());
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", 0.0f, 1.0f);
        objectAnimatorY.setDuration(duration).setInterpolator(new LinearInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimatorAlpha, objectAnimatorX, objectAnimatorY);
        animatorSet.start();
        return animatorSet;
    }

    /**
     * Decelerates toward transparent but leaves visibility untouched, so the view stays VISIBLE at
     * alpha 0.
     */
    public Animator fadeOut(View view, int duration) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(duration);
        anim.start();
        return anim;
    }

    /**
     * Builds the rotation without starting it, over the given angles; a null view yields null,
     * which callers must check before starting.
     */
    public static ObjectAnimator rotate(final View view, int repeat, Interpolator interpolator,
                                         long duration, final int repeatMode, float... values) {
        if (view == null) {
            return null;
        }
        ObjectAnimator rotate = ObjectAnimator.ofFloat(view, "rotation", values);
        rotate.setRepeatCount(repeat);
        rotate.setDuration(duration);
        rotate.setInterpolator(interpolator);
        rotate.setRepeatMode(repeatMode);
        return rotate;
    }

    /**
     * Each repeat restarts at 0°. For example, totalDuration 1000 gives one full turn per second,
     * and with the default infinite count it spins until ended.
     */
    protected ObjectAnimator rotateView(final View view, long totalDuration) {
        if (view == null) {
            return null;
        }
        final int repeat = getRotationRepeatCount();
        return rotate(view, repeat, createInterpolator(), totalDuration,
                ValueAnimator.RESTART, 0f, 360f);
    }

    /**
     * Hook run on each freshly inflated ad view, before the ad's data is filled in.
     */
    protected void onAdViewInflated(View view) {}

    /**
     * 填充ad对象到复合控件
     * @param ad
     */
    protected void showInstallAd(NativeAppInstallAd ad) {
        // Inflated without a parent, so the XML root's layout params are dropped and the view gets
        // the content frame's default params when added.
        NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                .inflate(R.layout.ad_app_install, null);
        onAdViewInflated(adView);
        populateAppInstallAd(ad, adView);
        setAdView(adView);
    }

    protected void showContentAd(NativeContentAd ad) {
        NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                .inflate(R.layout.ad_app_content, null);
        onAdViewInflated(adView);
        populateContentAd(ad, adView);
        setAdView(adView);
    }

    protected void setAdView(View adView) {
        if (contentFrame != null) {
            // Clearing first replaces any earlier ad view, so the frame holds at most one ad.
            contentFrame.removeAllViews();
            contentFrame.addView(adView);
        }
    }

    protected void loadAd(final int requestCode, final int adUnit, final int fallbackAdUnit, final int nativeAdUnit, final int fallbackNativeAdUnit) {
        // The interstitial is requested first; the native chain below runs whatever its outcome.
        showInterstitialAd(requestCode, adUnit, fallbackAdUnit);

        // Captured because inside the anonymous callback `this` refers to the callback, not the
        // activity.
        final Context context = this;
        // nativeAdUnit is tried first; only on its failure is fallbackNativeAdUnit requested, and a
        // second failure leaves no ad shown.
        AdManager.getInstance().loadNativeAdWithRetry(this, nativeAdUnit, new AdCallback() {
            @Override
            public void onAdLoaded() {
                showAd(AdManager.getInstance().takeNativeAd(nativeAdUnit));
            }

            @Override
            public void onAdFailed() {
                // Fall back to the second native ad placement
                AdManager.getInstance().loadNativeAdWithRetry(context,
                        fallbackNativeAdUnit, new AdCallback() {
                            @Override
                            public void onAdLoaded() {
                                showAd(AdManager.getInstance().takeNativeAd(fallbackNativeAdUnit));
                            }

                            @Override
                            public void onAdFailed() {}

                            @Override
                            public void onAdLoadResult(boolean loaded) {}

                            @Override
                            public void onAdClicked() {}

                            @Override
                            public void onAdClosed() {}

                            @Override
                            public void onAdOpened() {}
                        }, 1);
            }

            @Override
            public void onAdLoadResult(boolean loaded) {}

            @Override
            public void onAdClicked() {}

            @Override
            public void onAdClosed() {}

            @Override
            public void onAdOpened() {}
        }, 1);
    }

    /**
     * Anything that is neither an install ad nor a content ad, null included, is ignored, so a
     * failed take shows nothing.
     */
    protected void showAd(Object ad) {
        if (ad instanceof NativeAppInstallAd) {
            showInstallAd((NativeAppInstallAd) ad);
        } else if (ad instanceof NativeContentAd) {
            showContentAd((NativeContentAd) ad);
        }
    }
}
