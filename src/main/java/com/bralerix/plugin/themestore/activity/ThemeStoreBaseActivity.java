package com.bralerix.plugin.themestore.activity;

import base.util.ThemeStatistics;
import app.ads.AdCallback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.common.widgets.RatioImageView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.bralerix.plugin.R;
import com.bralerix.plugin.activity.BaseActivity;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.request.model.Designer;
import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.themestore.widget.ThemeStoreSwipeBackLayout;

/**
 * Bottom-sheet-like detail page with a native ad; subclasses supply placements, layout and the
 * item to bind.
 */
public abstract class ThemeStoreBaseActivity<T> extends BaseActivity implements View.OnClickListener {
    private RatioImageView previewImage;
    protected Button actionButton;
    private FrameLayout adContainer;
    private NativeAdView nativeAdView;
    private NativeAd nativeAd;
    private View anchorView;
    private View contentPanel;
    protected Item item;
    /**
     * Ensures the delayed ad load is scheduled at most once per activity.
     */
    private boolean adRequested = false;

    /**
     * Primary placement; on load failure a single retry is made with getFallbackAdPlacementId.
     */
    protected abstract int getAdPlacementId();

    protected abstract int getFallbackAdPlacementId();

    protected int getLayoutId() {
        return R.layout.activity_theme_store_theme_detail;
    }

    protected boolean showPreview() {
        return true;
    }

    protected void onActionFinished() {
    }

    private Runnable loadAdRunnable = new Runnable() {
        @Override
        public void run() {
            // Loads without showing: on success the ad is taken from the cache and inserted.
            loadAd(getApplicationContext(), getAdPlacementId(), false, true);
        }
    };

    private synchronized void playEnterAnimation() {
        Animation animation = AnimationUtils.loadAnimation(ThemeStoreBaseActivity.this,
                R.anim.activity_theme_detail_enter);
        animation.setInterpolator(new FastOutSlowInInterpolator());
        anchorView.setAnimation(animation);
        animation.start();
    }

    @Override
    public void finish() {
        // Called before super.finish so the fade animation replaces the default exit transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back slides the panel out and finishes when the animation ends rather than closing at
        // once.
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features and flags must be set before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        // swipeBackLayout, actionButton and root are used without null checks, so every layout
        // must contain them.
        ThemeStoreSwipeBackLayout swipeBackLayout = (ThemeStoreSwipeBackLayout) findViewById(R.id.primarySwipeRefresh);
        contentPanel = findViewById(R.id.detail_panel);
        anchorView = findViewById(R.id.action_layout);
        previewImage = (RatioImageView) findViewById(R.id.preview_image_view);
        actionButton = (Button) findViewById(R.id.btn_action);
        adContainer = (FrameLayout) findViewById(R.id.ad_container);
        View root = findViewById(R.id.root_view);
        // The preview view may be absent in a subclass layout, hence the null check.
        if (previewImage != null) {
            previewImage.setVisibility(showPreview() ? View.VISIBLE : View.GONE);
        }

        swipeBackLayout.setDragEdge(ThemeStoreSwipeBackLayout.DragEdge.TOP);
        actionButton.setOnClickListener(this);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        try {
            // Only the two known ad types are destroyed; errors here are logged so destruction
            // continues.
            destroyNativeAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cancels a pending delayed ad load so it cannot run after destruction.
        cancelRunnable(loadAdRunnable);
        super.onDestroy();
    }

    private void destroyNativeAd() {
        if (nativeAd instanceof NativeAppInstallAd) {
            ((NativeAppInstallAd) nativeAd).destroy();
        } else if (nativeAd instanceof NativeContentAd) {
            ((NativeContentAd) nativeAd).destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // the detail page is closed as soon as it leaves the foreground
        super.finish();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Run in onPostCreate so views are laid out before the animation and ad insertion.
        playEnterAnimation();
        populateNativeAd();
    }

    @Override
    public void supportFinishAfterTransition() {
        super.supportFinishAfterTransition();
    }

    synchronized void dismiss() {
        // Slides the panel down by the action area's height, then finishes when the animation
        // ends.
        contentPanel.animate()
                .translationY(anchorView.getHeight())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        supportFinishAfterTransition();
                    }
                })
                .setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime))
                .setInterpolator(new FastOutSlowInInterpolator())
                .start();
    }

    private void scheduleAdLoad() {
        if (!adRequested) {
            adRequested = true;
            runDelayed(loadAdRunnable, 100);
        }
    }

    private void populateNativeAd() {
        // Uses a cached ad for this placement if present; an ad with an empty headline counts as
        // none and a fresh load is scheduled.
        NativeAd candidate = AdManager.getInstance()
                .takeNativeAd(getAdPlacementId());
        boolean needRequestAd = true;
        if (candidate != null) {
            nativeAd = candidate;
            if (nativeAd instanceof NativeAppInstallAd) {
                NativeAppInstallAd theAd = (NativeAppInstallAd) nativeAd;
                needRequestAd = TextUtils.isEmpty(theAd.getHeadline());
                if (!needRequestAd) {
                    nativeAdView = createInstallAdView(theAd);
                }
            } else if (nativeAd instanceof NativeContentAd) {
                NativeContentAd theAd = (NativeContentAd) nativeAd;
                needRequestAd = TextUtils.isEmpty(theAd.getHeadline());
                if (!needRequestAd) {
                    nativeAdView = createContentAdView(theAd);
                }
            }

            if (!needRequestAd) {
                // Index 0 puts the ad below any other children of the container.
                adContainer.addView(nativeAdView, 0);
                // After showing a cached ad, another load is started with preloadOnly set, so
                // its result is not inserted here.
                preloadAd();
            }
        }

        if (needRequestAd) {
            scheduleAdLoad();
        }
    }

    private void preloadAd() {
        // preloadOnly is true, so onAdLoaded ignores the result; this only fills the cache for
        // later pages.
        loadAd(App.getAppContext(), getAdPlacementId(), true, true);
    }

    private void loadAd(final Context context,
                        final int adPlacement,
                        final boolean preloadOnly,
                        final boolean allowFallbackAD) {
        AdManager.getInstance()
                .loadNativeAdWithRetry(context, adPlacement, new AdCallback() {
                    @Override
                    public void onAdLoaded() {
                        // Only loads started without preloadOnly insert the ad into the
                        // container, and only while the page is not destroyed.
                        if (!preloadOnly && !isDestroyed()) {
                            // An unshown ad taken earlier, such as one with an empty headline, is
                            // released before it is replaced.
                            destroyNativeAd();
                            nativeAd = AdManager.getInstance()
                                    .takeNativeAd(adPlacement);
                            if (nativeAd != null) {
                                if (nativeAd instanceof NativeAppInstallAd) {
                                    NativeAppInstallAd theAd = (NativeAppInstallAd) nativeAd;
                                    if (!TextUtils.isEmpty(theAd.getHeadline())) {
                                        nativeAdView = createInstallAdView(theAd);
                                        adContainer.addView(nativeAdView, 0);
                                        preloadAd();
                                    }
                                } else if (nativeAd instanceof NativeContentAd) {
                                    NativeContentAd theAd = (NativeContentAd) nativeAd;
                                    if (!TextUtils.isEmpty(theAd.getHeadline())) {
                                        nativeAdView = createContentAdView(theAd);
                                        adContainer.addView(nativeAdView, 0);
                                        preloadAd();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onAdOpened() {

                    }

                    @Override
                    public void onAdClicked() {

                    }

                    @Override
                    public void onAdClosed() {

                    }

                    @Override
                    public void onAdStatusChanged(boolean reLoad) {

                    }

                    @Override
                    public void onAdFailed() {
                        // retry once with the fallback placement
                        if (allowFallbackAD) {
                            // allowFallbackAD is false on the retry, so at most one fallback
                            // attempt is made per chain.
                            loadAd(context, getFallbackAdPlacementId(),
                                    preloadOnly, false);
                        }
                    }
                }, 0);
    }

    public NativeAppInstallAdView createInstallAdView(NativeAppInstallAd nativeAd) {
        LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
        NativeAppInstallAdView adView = (NativeAppInstallAdView) layoutInflater
                .inflate(R.layout.layout_theme_store_native_app_install, null, false);
        TextView headlineView = (TextView) adView.findViewById(R.id.ad_headline);
        TextView bodyView = (TextView) adView.findViewById(R.id.ad_body);
        Button btnView = (Button) adView.findViewById(R.id.ad_call_to_action);
        ImageView iconView = (ImageView) adView.findViewById(R.id.ad_icon);
        adView.setCallToActionView(btnView);
        adView.setHeadlineView(headlineView);
        adView.setBodyView(bodyView);
        adView.setIconView(iconView);
        // The icon is optional; without it the icon view stays empty.
        if (nativeAd.getIcon() != null) {
            Glide.with(iconView.getContext())
                    .load(nativeAd.getIcon().getUri())
                    .into(iconView);
        }
        headlineView.setText(nativeAd.getHeadline());
        btnView.setText(nativeAd.getCallToAction());
        bodyView.setText(nativeAd.getBody());
        adView.setNativeAd(nativeAd);
        return adView;
    }

    public NativeContentAdView createContentAdView(NativeContentAd nativeAd) {
        LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
        NativeContentAdView adView = (NativeContentAdView) layoutInflater
                .inflate(R.layout.layout_theme_store_native_app_content, null, false);
        TextView headlineView = (TextView) adView.findViewById(R.id.ad_headline);
        TextView bodyView = (TextView) adView.findViewById(R.id.ad_body);
        Button btnView = (Button) adView.findViewById(R.id.ad_call_to_action);
        ImageView logoView = (ImageView) adView.findViewById(R.id.ad_icon);
        adView.setCallToActionView(btnView);
        adView.setHeadlineView(headlineView);
        adView.setBodyView(bodyView);

        // For content ads the logo is loaded into the icon view, but it is never registered with
        // the ad view.
        if (nativeAd.getLogo() != null) {
            Glide.with(logoView.getContext())
                    .load(nativeAd.getLogo().getUri())
                    .into(logoView);
        }
        headlineView.setText(nativeAd.getHeadline());
        // Content ads always show the fixed install label instead of the ad's call to action.
        btnView.setText(R.string.btn_action_install);
        bodyView.setText(nativeAd.getBody());
        adView.setNativeAd(nativeAd);
        return adView;
    }

    protected void bindThemeInfo(Context context, String name, String previewUrl, String pkgName) {
        bindThemeInfo(context, name, previewUrl, pkgName, null);
    }

    protected void bindThemeInfo(Context context,
                                 String name, String previewUrl, String pkgName,
                                 Designer designer) {
        if (showPreview() && previewImage != null) {
            DrawableRequestBuilder builder = Glide.with(App.getAppContext()).load(previewUrl);
            builder.centerCrop();
            builder.placeholder(R.color.color_default_place_holder);
            builder.error(R.color.color_default_place_holder);
            builder.into(previewImage);
        }

        // An installed theme gets a disabled button with a distinct background; otherwise the
        // button is enabled.
        if (ThemeStatistics.isPackageInstalled(context, pkgName)) {
            actionButton.setEnabled(false);
            actionButton.setBackgroundResource(R.drawable.bg_theme_auth_action_button);
        } else {
            actionButton.setEnabled(true);
            actionButton.setBackgroundResource(R.drawable.btn_action_selector);
        }
    }
}
