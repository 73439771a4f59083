/*
 * Plays the boost animation, then reveals the result and ad content. loadData starts a 15-second
 * count from 0 to targetValue in valueText and unitText, plus looping wiggle, float and pulse sets
 * kept in runningAnimators. When the count ends, a chain runs, each step started from the previous
 * one's end: loops end and icons fade, the card slides down and back, then up off screen, the
 * panels fade, and finishRevealAnimation picks the last step. adResultArrived and isRevealed let
 * onAdLoadedResult arrive before or after that chain and still reach showAllViews.
 */
package com.bralerix.plugin.cleaner;

import app.ads.AdPlacement;
import com.bralerix.plugin.R;
import com.bralerix.plugin.manager.ToolNotificationManager;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BoostResultActivity extends BaseNativeAdActivity {

    /**
     * Four left icon ids; bindViews resolves them into leftIcons in this order, and the right-hand
     * array works the same way.
     */
    private static final int[] LEFT_ICON_IDS = new int[]{
            R.id.l_icon_text_1,
            R.id.l_icon_text_2,
            R.id.l_icon_text_3,
            R.id.l_icon_text_4
    };

    private static final int[] RIGHT_ICON_IDS = new int[]{
            R.id.r_icon_text_1,
            R.id.r_icon_text_2,
            R.id.r_icon_text_3,
            R.id.r_icon_text_4
    };

    private View[] leftIcons;
    private View[] rightIcons;
    private View centerIcon;
    private TextView valueText;
    private TextView unitText;
    private View badgeView;
    private View leftPanel;
    private View rightPanel;
    private View bottomPanel;
    private View bottomIcon;
    private TextView summaryText;

    /**
     * Holds only the looping wiggle, float and pulse sets. The count animator goes through
     * addAnimator instead, so cancelAnimators never touches it.
     */
    private final List<Animator> runningAnimators = new ArrayList<>();

    /**
     * Set by revealResult when the chain ended before the ad result; onAdLoadedResult then does
     * the final reveal itself.
     */
    private boolean isRevealed;
    /**
     * Set by onAdLoadedResult; makes finishRevealAnimation go straight to showAllViews.
     */
    private boolean adResultArrived;
    /**
     * Count target: cache bytes from initRandom, later replaced in onAdLoadedResult by a random 30
     * to 99 read as megabytes.
     */
    private long targetValue;
    private View boostCard;

    private void startCountAnimation() {
        // Counts from 0 to targetValue over 15 s, and FormattedSize splits each frame's byte count
        // into number and unit text. If targetValue is 0, the count shows only 0 but still ends
        // after 15 s, which starts the reveal chain.
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(15 * DateUtils.SECOND_IN_MILLIS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                FormattedSize formatted = FormattedSize.formatSizeParts((long) ((Float) animation.getAnimatedValue() * (double) targetValue));
                valueText.setText(formatted.value);
                unitText.setText(formatted.unit);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The end of the count is the only trigger for the whole reveal chain.
                onCountComplete();
            }
        });
        animator.start();
        addAnimator(animator);
    }

    private void startRightFloatAnimations() {
        for (View view : rightIcons) {
            startFloatAnimation(view);
        }
    }

    private void startLeftWiggleAnimations() {
        for (View view : leftIcons) {
            startWiggleAnimation(view);
        }
    }

    private void onCountComplete() {
        // end() stops each looping set at its final values, and clearing the list keeps a later
        // call from touching them again.
        cancelAnimators();
        settleIcons();
        slideResultCard();
    }

    private void slideCardBack() {
        // Starts the card where slideResultCard left it and returns it to 0. With bottomPanel's
        // bottom at 1800 and the card's at 1200, it moves from 600 to 0. At the same time
        // bottomPanel starts a full height lower and rises into place.
        Animator cardShift = animateTranslationY(boostCard, this.bottomPanel.getBottom() - boostCard.getBottom(), 0, 200);
        animateTranslationY(bottomPanel, bottomPanel.getHeight(), 0, 200);
        fadeIn(leftPanel, 200);
        fadeIn(rightPanel, 200);
        // Only the card's end moves the chain on; the panel slides and fades run alongside it.
        cardShift.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                slideCardOff();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    private void slideCardOff() {
        // Moves the card up by its own bottom coordinate so its bottom edge lands at the parent's
        // top: a bottom of 1200 gives translationY -1200.
        Animator anim = animateTranslationY(boostCard, 0, -boostCard.getBottom(), 200);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                fadeOutPanels();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    private void fadeOutPanels() {
        boostCard.setVisibility(View.GONE);
        // The panels fade over 200 ms, with the left starting 100 ms later and the right 200 ms
        // later. Only the bottom panel's end continues the chain, so the side panels may still be
        // fading when it does.
        Animator animator = fadeOut(bottomPanel, 200);
        fadeOut(leftPanel, 200, 100);
        fadeOut(rightPanel, 200, 200);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finishRevealAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    private void finishRevealAnimation() {
        bottomPanel.setVisibility(View.GONE);
        leftPanel.setVisibility(View.GONE);
        rightPanel.setVisibility(View.GONE);
        // If the ad result already came, show the header and content now. Otherwise show the
        // interim icons and set isRevealed so onAdLoadedResult finishes later.
        if (adResultArrived) {
            showAllViews(400);
        } else {
            revealResult(400);
        }
    }

    private void slideResultCard() {
        // Slides the card down by the gap between bottomPanel's bottom and its own. slideCardBack
        // starts from this same offset, so the card does not jump between the two steps.
        ObjectAnimator anim = ObjectAnimator.ofFloat(boostCard, "translationY", new float[]{0.0f, bottomPanel.getBottom() - boostCard.getBottom()});
        anim.setDuration(200).setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(0);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                slideCardBack();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        anim.start();
    }

    private void settleIcons() {
        for (View view : leftIcons) {
            // 10 ms fades clear every icon almost at once, right after their loops were ended.
            fadeOut(view, 10);
        }
        for (View view : rightIcons) {
            fadeOut(view, 10);
        }
        fadeOut(centerIcon, 10);
        fadeOut(badgeView, 10);
    }

    private void cancelAnimators() {
        for (Animator animator : runningAnimators) {
            animator.end();
        }
        runningAnimators.clear();
    }

    @Override
    protected int getNativeAdUnit() {
        // An AdPlacement ordinal, as with the other ad unit getters in this class.
        return AdPlacement.Native_Boosting.ordinal();
    }

    @Override
    protected void initRandom() {
        super.initRandom();
        targetValue = CacheSizeHelper.getCacheBytes();
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void onAdLoadedResult() {
        adResultArrived = true;
        // nextInt(100) gives 0 to 99, raised to at least 30, so the value is 30 to 99. It is read
        // as megabytes: 45 becomes 47185920 bytes in the summary text.
        targetValue = new Random(System.currentTimeMillis()).nextInt(100);
        if (targetValue < 30) {
            targetValue = 30;
        }
        summaryText.setText(getString(R.string.booster_result_summary, FormattedSize.formatSize(targetValue * 1048576)));
        cancelAnimationsOnMainThread();
        // The reveal chain already ended and showed the interim icons, so fade those out and show
        // the header and content here.
        if (isRevealed) {
            fadeOutInterimIcons(100);
            showAllViews(400);
        }
        ToolNotificationManager.getInstance().randomizeBoostPercent();
    }

    @Override
    protected void loadData() {
        startCountAnimation();
        startLeftWiggleAnimations();
        startRightFloatAnimations();
        startPulse(boostCard);
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, BoostResultActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private void revealResult(int duration) {
        fadeIn(centerIcon, duration);
        fadeIn(badgeView, duration);
        showWithAnimation(bottomIcon, duration);
        isRevealed = true;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        boostCard = findViewById(R.id.boost_anim_card);
        leftIcons = new View[LEFT_ICON_IDS.length];
        for (int i = 0; i < LEFT_ICON_IDS.length; i++) {
            leftIcons[i] = findViewById(LEFT_ICON_IDS[i]);
        }
        rightIcons = new View[RIGHT_ICON_IDS.length];
        for (int i = 0; i < RIGHT_ICON_IDS.length; i++) {
            rightIcons[i] = findViewById(RIGHT_ICON_IDS[i]);
        }
        centerIcon = findViewById(R.id.center_icon);
        valueText = (TextView) findViewById(R.id.anim_value_text);
        unitText = (TextView) findViewById(R.id.anim_value_unit_text);
        badgeView = findViewById(R.id.center_icon_text);
        leftPanel = findViewById(R.id.left_icons);
        rightPanel = findViewById(R.id.right_icons);
        bottomPanel = findViewById(R.id.bottom_views);
        bottomIcon = findViewById(R.id.boost_anim_icon2);
        summaryText = (TextView) findViewById(R.id.boost_anim_text);
        // Formats targetValue as a plain byte count; if initRandom has not run yet, it is still 0.
        summaryText.setText(getString(R.string.booster_result_summary, FormattedSize.formatSize(targetValue)));
    }

    @Override
    protected int getFallbackAdUnit() {
        return AdPlacement.Native_Boost_done_Default.ordinal();
    }

    @Override
    protected int getFallbackNativeAdUnit() {
        return AdPlacement.Native_Boosting_Default.ordinal();
    }

    @Override
    protected int getAdUnit() {
        return AdPlacement.Native_Boost_done.ordinal();
    }

    private void startFloatAnimation(View view) {
        // Random ranges: fall distance 500 to 799 px, delay 200 to 399 ms, duration 500 to 699 ms.
        // The fade lasts twice as long, so with 600 ms the fall restarts every 600 ms while the
        // fade restarts every 1200 ms.
        int distance = this.random.nextInt(300) + 500;
        long startDelay = this.random.nextInt(200) + 200;
        long duration = this.random.nextInt(200) + 500;
        ObjectAnimator moveY = ObjectAnimator.ofFloat(view, "translationY", new float[]{0.0f, distance});
        moveY.setDuration(duration).setInterpolator(new LinearInterpolator());
        moveY.setStartDelay(startDelay);
        moveY.setRepeatCount(ObjectAnimator.INFINITE);
        moveY.setRepeatMode(ObjectAnimator.RESTART);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", new float[]{1.0f, 0.0f});
        fadeOut.setDuration(duration * 2).setInterpolator(new LinearInterpolator());
        fadeOut.setStartDelay(startDelay);
        fadeOut.setRepeatCount(ObjectAnimator.INFINITE);
        fadeOut.setRepeatMode(ObjectAnimator.RESTART);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(moveY, fadeOut);
        set.start();
        runningAnimators.add(set);
    }

    private void startWiggleAnimation(View view) {
        // Random ranges: swing 5 to 10 degrees, alpha midpoint 0.2 to 0.5, scale dip 0.1 to 0.5.
        // Rotation and alpha reverse each cycle. The scale animators keep the default restart
        // mode, which still loops smoothly because each runs 1 to the dip and back to 1.
        int angle = this.random.nextInt(6) + 5;
        float minAlpha = (this.random.nextInt(4) + 2) * 0.1f;
        float minScale = (this.random.nextInt(5) + 1) * 0.1f;

        ObjectAnimator rotator = ObjectAnimator.ofFloat(view, "rotation", new float[]{-angle, 0.0f, angle});
        rotator.setDuration(400).setInterpolator(new LinearInterpolator());
        rotator.setRepeatCount(ObjectAnimator.INFINITE);
        rotator.setRepeatMode(ObjectAnimator.REVERSE);
        ObjectAnimator fader = ObjectAnimator.ofFloat(view, "alpha", new float[]{1.0f, minAlpha, 0.0f});
        fader.setDuration(400).setInterpolator(new LinearInterpolator());
        fader.setRepeatCount(ObjectAnimator.INFINITE);
        fader.setRepeatMode(ObjectAnimator.REVERSE);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.0f, minScale, 1.0f});
        scaleX.setDuration(400).setInterpolator(new LinearInterpolator());
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.0f, minScale, 1.0f});
        scaleY.setDuration(400).setInterpolator(new LinearInterpolator());
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(rotator, fader, scaleX, scaleY);
        set.start();
        runningAnimators.add(set);
    }

    /**
     * Makes the view visible, starts a linear move between the two offsets and returns the
     * animator so callers can listen for its end.
     */
    private Animator animateTranslationY(View view, int startY, int endY, int duration) {
        view.setVisibility(View.VISIBLE);
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY", new float[]{startY, endY});
        anim.setDuration(duration).setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(0);
        anim.start();
        return anim;
    }

    /**
     * Fades from full to zero alpha after the given delay, easing out; the view keeps its layout
     * space.
     */
    private Animator fadeOut(View view, int duration, int delay) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", new float[]{1.0f, 0.0f});
        animator.setStartDelay(delay);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(duration);
        animator.start();
        return animator;
    }

    /**
     * Fades the three interim icons out over the given time, clearing them before showAllViews
     * reveals the header and content.
     */
    private void fadeOutInterimIcons(int duration) {
        fadeOut(centerIcon, duration);
        fadeOut(badgeView, duration);
        fadeOut(bottomIcon, duration);
    }

    private void startPulse(View view) {
        ObjectAnimator shakeX = ObjectAnimator.ofFloat(view, "translationX", new float[]{-10.0f, 0.0f, 10.0f});
        shakeX.setDuration(200).setInterpolator(new LinearInterpolator());
        shakeX.setRepeatCount(ObjectAnimator.INFINITE);
        shakeX.setRepeatMode(ObjectAnimator.REVERSE);
        ObjectAnimator shakeY = ObjectAnimator.ofFloat(view, "translationY", new float[]{10.0f, 0.0f, -10.0f});
        shakeY.setDuration(200).setInterpolator(new LinearInterpolator());
        shakeY.setRepeatCount(ObjectAnimator.INFINITE);
        shakeY.setRepeatMode(ObjectAnimator.REVERSE);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.0f, 0.9f, 1.0f});
        scaleX.setDuration(200).setInterpolator(new LinearInterpolator());
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.0f, 0.9f, 1.0f});
        scaleY.setDuration(200).setInterpolator(new LinearInterpolator());
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        AnimatorSet animatorSet = new AnimatorSet();
        // The set plays the vertical jiggle of ±10 px, reversing every 200 ms, until
        // cancelAnimators ends it.
        animatorSet.playTogether(shakeY);
        animatorSet.start();
        runningAnimators.add(animatorSet);
    }

    private void fadeIn(View view, int duration) {
        // The view is made visible first so the alpha rise from 0 can be seen; the easing
        // accelerates.
        view.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", new float[]{0.0f, 1.0f});
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * The final state both orders reach: header shown and content faded in.
     */
    private void showAllViews(int duration) {
        showWithAnimation(headerView, duration);
        fadeIn(contentFrame, duration);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_boost_result;
    }
}
