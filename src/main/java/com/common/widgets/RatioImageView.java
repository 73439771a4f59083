/*
 * Lets the normal ImageView measuring run, then keeps the measured width and replaces the height
 * with the width times a fixed ratio.
 */
package com.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose height follows its width at a fixed ratio (height / width).
 */
public class RatioImageView extends ImageView {

    /**
     * Height over width: a width of 400 px gives a height of 300 px.
     */
    private static final float RATIO = 0.75f;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // The cast truncates, so a width of 333 gives 249.75 and is set as 249; the height the
        // parent asked for is ignored.
        setMeasuredDimension(width, (int) (width * RATIO));
    }
}
