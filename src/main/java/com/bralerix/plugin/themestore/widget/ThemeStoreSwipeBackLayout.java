/*
 * ViewDragHelper does the dragging: the two touch overrides feed it events, the callback decides
 * which child moves and how far, and computeScroll advances the slide after release one frame at a
 * time. The closing flag is set when the finger lifts and read twice: it stops a new capture while
 * the child slides out, and when the helper goes idle it decides whether the activity finishes.
 * The layout's context must be an Activity, since it is cast to one.
 */
package com.bralerix.plugin.themestore.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Lets the user drag its first child away from the drag edge (TOP: downwards). Released past a
 * third of the layout, the child slides out and the hosting activity finishes; otherwise it slides
 * back.
 */
public class ThemeStoreSwipeBackLayout extends FrameLayout {

    public enum DragEdge {
        LEFT, TOP, RIGHT, BOTTOM
    }

    /**
     * Read live by the callback, so setDragEdge should be called before a drag starts.
     */
    private DragEdge dragEdge = DragEdge.TOP;
    private final ViewDragHelper dragHelper;
    private boolean closing;

    public ThemeStoreSwipeBackLayout(Context context) {
        this(context, null);
    }

    public ThemeStoreSwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sensitivity 1.0 keeps the helper's normal touch slop.
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    public void setDragEdge(DragEdge dragEdge) {
        this.dragEdge = dragEdge;
    }

    private boolean isVertical() {
        return dragEdge == DragEdge.TOP || dragEdge == DragEdge.BOTTOM;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this layout once it took the down
        // event.
        return true;
    }

    @Override
    public void computeScroll() {
        // True while a settle is still running; each frame moves the child and asks for another
        // frame.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the first child can be dragged, and none once a close has begun.
            return !closing && child == getChildAt(0);
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A nonzero range only on the active axis tells the helper which direction may start a
            // drag.
            return isVertical() ? getHeight() : 0;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return isVertical() ? 0 : getWidth();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            if (dragEdge == DragEdge.TOP) {
                // TOP keeps the child's top within 0 to height, so it can only move down; BOTTOM
                // mirrors this, allowing only upward moves.
                return Math.min(Math.max(top, 0), getHeight());
            } else if (dragEdge == DragEdge.BOTTOM) {
                return Math.min(Math.max(top, -getHeight()), 0);
            }
            return 0;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (dragEdge == DragEdge.LEFT) {
                // LEFT allows only rightward moves up to the width; RIGHT allows only leftward
                // moves.
                return Math.min(Math.max(left, 0), getWidth());
            } else if (dragEdge == DragEdge.RIGHT) {
                return Math.min(Math.max(left, -getWidth()), 0);
            }
            return 0;
        }

        @Override
        public void onViewReleased(View child, float xvel, float yvel) {
            int offset = isVertical() ? child.getTop() : child.getLeft();
            int range = isVertical() ? getHeight() : getWidth();
            // Integer third and velocity is ignored: with a height of 900, a release at offset 301
            // closes and one at 300 slides back.
            closing = Math.abs(offset) > range / 3;
            // The child leaves on the side it was dragged towards; an offset of 0 never reaches
            // the sign test because it cannot close.
            int target = closing ? (offset > 0 ? range : -range) : 0;
            if (isVertical()) {
                dragHelper.settleCapturedViewAt(0, target);
            } else {
                dragHelper.settleCapturedViewAt(target, 0);
            }
            // Requests a frame so computeScroll starts driving the settle.
            ViewCompat.postInvalidateOnAnimation(ThemeStoreSwipeBackLayout.this);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // Idle after a closing settle means the child has fully left the layout.
            if (state == ViewDragHelper.STATE_IDLE && closing) {
                ((Activity) getContext()).finish();
            }
        }
    }
}
