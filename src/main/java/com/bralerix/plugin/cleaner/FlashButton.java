/*
 * Button that draws a shine bitmap over its normal content and slides it left to right with a
 * ValueAnimator. The bitmap starts one shine width to the left of the button. onSizeChanged sets
 * how far the sweep reaches, and each animator update moves offsetX and redraws. Callers set the
 * repeat count and then call startShine. Detaching stops the animation and attaching restarts it,
 * using the running flag and the stored animator.
 */
package com.bralerix.plugin.cleaner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.bralerix.plugin.R;

public class FlashButton extends AppCompatButton {

    public FlashButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // toBitmap reuses a BitmapDrawable's own bitmap; any other drawable is rendered into a new
        // bitmap once, here.
        shineBitmap = toBitmap(context.getResources().getDrawable(R.drawable.flash_button_shine));
        // Starting one shine width to the left keeps the shine off the button until the first
        // update.
        offsetX = -shineBitmap.getWidth();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The shine is drawn after super.onDraw so it lies over the text and background, and it is
        // pinned to the top edge.
        canvas.drawBitmap(shineBitmap, offsetX, 0, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w > 0 && h > 0) {
            // The sweep spans the button plus one shine width on each side, so the shine enters
            // and leaves fully hidden. Until a positive size arrives, sweepWidth stays 0 and the
            // shine does not move.
            sweepWidth = w + shineBitmap.getWidth() * 2;
        }
    }

    public void setRepeatCount(int count) {
        repeatCount = count;
    }

    /**
     * Starts a new animator on every call. Setting running to false only stops the animator at its
     * next repeat boundary, not mid-cycle. Detaching the view cancels a running shine, and
     * attaching it again starts a new one.
     */
    public void startShine() {
        running = true;
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        shineAnimator = animator;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                // The shine crosses the button during the first 30% of each cycle
                if (value < 0.3f) {
                    // Multiplying the fraction by 3 maps 0 to 0.3 onto 0 to 0.9 of the sweep. For
                    // a 200 px button and a 40 px shine, sweepWidth is 280. Fraction 0.1 puts the
                    // shine at 44, and 0.29 puts it at about 204, already past the right edge. It
                    // stays there for the rest of the cycle, then jumps back near -40 when the
                    // next cycle begins.
                    offsetX = -shineBitmap.getWidth() + sweepWidth * animation.getAnimatedFraction() * 3;
                    invalidate();
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                if (!running) {
                    animation.cancel();
                }
            }
        });
        animator.setRepeatCount(repeatCount);
        animator.setRepeatMode(ValueAnimator.RESTART);
        // With linear timing, the crossing takes about 435 ms of each 1450 ms cycle, leaving a
        // pause of about a second between shines.
        animator.setDuration(1450).setInterpolator(new LinearInterpolator());
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // running only becomes true in startShine, which also sets shineAnimator, so shineAnimator
        // is not null here.
        if (running && !shineAnimator.isStarted()) {
            startShine();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling lets go of the view and its context; running keeps whether to shine again.
        running = shineAnimator != null && shineAnimator.isStarted();
        if (running) {
            shineAnimator.cancel();
        }
    }

    private int repeatCount = ValueAnimator.INFINITE;
    private Bitmap shineBitmap;
    private float offsetX;
    private Paint paint;
    private float sweepWidth;
    private boolean running;
    private ValueAnimator shineAnimator;

    /**
     * Non-bitmap drawables are rendered at their intrinsic size, which must be positive for
     * createBitmap. An opaque drawable gets the smaller RGB_565 format.
     */
    public Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ?
                    Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(new Canvas(bitmap));
            return bitmap;
        }
    }
}
