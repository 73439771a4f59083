/*
 * Shows the battery result screen: a spinning view flips out, then either an interim result icon
 * appears or the header and ad content appear directly, depending on whether the ad result has
 * arrived. Two flags settle the race. readyToShowResult is set by onAdLoadedResult. isAnimatedIn
 * is set when the flip-out ends without that result, and in that case onAdLoadedResult itself
 * fades the icon out and flips the header in. Either order ends with headerView flipped in and
 * contentFrame faded in. bindViews must run before initViews, which uses titleText.
 */
package com.bralerix.plugin.cleaner;

import app.ads.AdPlacement;
import com.bralerix.plugin.R;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

public class BatteryResultActivity extends BaseNativeAdActivity {

    private View resultView;
    private View contentView;
    private View iconView;
    private TextView titleText;
    /**
     * True once the interim result icon is showing because the flip-out ended first; read by
     * onAdLoadedResult and setAdView.
     */
    private boolean isAnimatedIn;
    /**
     * Set by onAdLoadedResult; tells the switchViews end handler to skip the interim icon and go
     * straight to the header and content.
     */
    private boolean readyToShowResult;
    private Typeface typeface;

    /**
     * Mirror of the flip-out in switchViews: over 320 ms the view turns from edge-on (90° about X)
     * and half size to flat and full size.
     */
    private void animateFlipIn(final View view) {
        view.setVisibility(View.VISIBLE);
        ObjectAnimator rotateX = ObjectAnimator.ofFloat(view, "rotationX", new float[]{90.0f, 0.0f});
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", new float[]{0.5f, 1.0f});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", new float[]{0.5f, 1.0f});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(new Animator[]{rotateX, scaleX, scaleY});
        animatorSet.setDuration(320).setInterpolator(new LinearInterpolator());
        animatorSet.start();
    }

    @Override
    protected int getFallbackNativeAdUnit() {
        // Returns the ordinal of an AdPlacement constant rather than a resource id, so the value
        // follows the enum's declaration order; the same holds for the other ad unit getters here.
        return AdPlacement.Native_Battery_Boosting_Default.ordinal();
    }

    @Override
    protected int getAdUnit() {
        return AdPlacement.Native_Battery_Boost_done.ordinal();
    }

    @Override
    protected int getNativeAdUnit() {
        return AdPlacement.Native_Battery_Boosting.ordinal();
    }

    @Override
    protected void initRandom() {
        super.initRandom();
    }

    @Override
    protected void initViews() {
        int cacheMb = CacheSizeHelper.getCacheMb();

        TextView hourNumber = (TextView) findViewById(R.id.renwind_tv_time_1);
        TextView hourUnit = (TextView) findViewById(R.id.renwind_tv_time_tv_1);
        TextView minuteNumber = (TextView) findViewById(R.id.renwind_tv_time_2);
        TextView minuteUnit = (TextView) findViewById(R.id.renwind_tv_time_tv_2);
        TextView title = (TextView) findViewById(R.id.flash_activity_result_banner_tv_title);
        TextView noBatteryText = (TextView) findViewById(R.id.flash_activity_result_battery_not_show);
        // Time fields show only when the cache size is non-zero and the intent has no "direct"
        // extra; otherwise the fallback text replaces them.
        if (cacheMb != 0 && !getIntent().hasExtra("direct")) {
            noBatteryText.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
            hourNumber.setVisibility(View.VISIBLE);
            hourUnit.setVisibility(View.VISIBLE);
            minuteNumber.setVisibility(View.VISIBLE);
            minuteUnit.setVisibility(View.VISIBLE);

            hourNumber.setTypeface(typeface);
            hourUnit.setTypeface(typeface);
            minuteNumber.setTypeface(typeface);
            minuteUnit.setTypeface(typeface);

            // The cache size in MB is split into minutes and seconds: 135 puts "2" in minuteNumber
            // and "15" in minuteUnit. The hour fields get the typeface but no text here.
            int minutes = cacheMb / 60;
            int seconds = cacheMb % 60;

            minuteNumber.setText(String.valueOf(minutes));
            minuteUnit.setText(String.valueOf(seconds));
        } else {
            noBatteryText.setVisibility(View.VISIBLE);
            title.setVisibility(View.GONE);
            hourNumber.setVisibility(View.GONE);
            hourUnit.setVisibility(View.GONE);
            minuteNumber.setVisibility(View.GONE);
            minuteUnit.setVisibility(View.GONE);
        }
        titleText.setVisibility(View.GONE);
    }

    @Override
    protected void onAdLoadedResult() {
        // Set before the early return so that a flip-out still running takes the direct path when
        // it ends.
        readyToShowResult = true;
        cancelAnimationsOnMainThread();
        // Not animated in yet: the switchViews end handler will see readyToShowResult and show the
        // header itself.
        if (!isAnimatedIn) {
            return;
        }

        // The interim icon is on screen, so fade it out over 320 ms, then flip the header in and
        // fade the content in.
        fadeOut(resultView, 320).addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                resultView.setVisibility(View.GONE);
                animateFlipIn(headerView);
                fadeIn(contentFrame);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
    }

    @Override
    protected void loadData() {
        // Spins the content for 900 ms, then flips the icon out towards headerView. If rotateView
        // returns null, nothing starts, switchViews never runs and neither flag is set from here.
        ObjectAnimator animator = rotateView(contentView, 900);
        if (animator != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    switchViews(iconView, headerView);
                }
            });
            animator.start();
            addAnimator(animator);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(this, ContextCompat.getColor(this, R.color.battery_title_color));
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        iconView = findViewById(R.id.screen_icon);
        contentView = findViewById(R.id.circle_bar_content);
        titleText = (TextView) findViewById(R.id.blend_title_text);
        resultView = findViewById(R.id.result_icon);
    }

    @Override
    protected void onAdViewInflated(View adView) {
        if (adView == null) {
            return;
        }
        
        TextView adLabel = (TextView) adView.findViewById(R.id.ad_label_txt);
        if (adLabel != null) {
            adLabel.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.battery_ad_header_color));
        }
    }

    private void switchViews(final View fadeOutView, final View fadeInView) {
        fadeOutView.setVisibility(View.VISIBLE);
        fadeInView.setVisibility(View.GONE);

        ObjectAnimator rotateX = ObjectAnimator.ofFloat(fadeOutView, "rotationX", new float[]{0.0f, 90.0f});
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(fadeOutView, "scaleX", new float[]{1.0f, 0.5f});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(fadeOutView, "scaleY", new float[]{1.0f, 0.5f});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(new Animator[]{rotateX, scaleX, scaleY});
        animatorSet.setDuration(320).setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                fadeOutView.setVisibility(View.GONE);

                // Picks the path by whether the ad result came first. If it did, go straight to
                // header and content. If not, show the interim icon and set isAnimatedIn so
                // onAdLoadedResult finishes later.
                if (readyToShowResult) {
                    animateFlipIn(fadeInView);
                    fadeIn(contentFrame);
                } else {
                    isAnimatedIn = true;
                    showWithAnimation(resultView, 320);
                }
            }
        });
        animatorSet.start();
    }

    private void fadeIn(View view) {
        view.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", new float[]{0.0f, 1.0f});
        animator.setDuration(400).setInterpolator(new LinearInterpolator());
        animator.start();
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, BatteryResultActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets callers start this from a non-activity context such as a
        // service or receiver.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected int getFallbackAdUnit() {
        return AdPlacement.Native_Battery_Boost_done_Default.ordinal();
    }

    @Override
    protected void setAdView(View adView) {
        super.setAdView(adView);
        // Keeps the content hidden until the reveal: GONE if the interim icon is already up,
        // otherwise INVISIBLE so it still takes layout space. fadeIn later makes it visible.
        contentFrame.setVisibility(isAnimatedIn ? View.GONE : View.INVISIBLE);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_battery_result;
    }
}
