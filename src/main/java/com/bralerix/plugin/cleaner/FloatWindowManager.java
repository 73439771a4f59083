/*
 * Single process-wide holder of at most one CleanerFloatView overlay window. show would build
 * window parameters covering the screen below the status bar, replace any current view, and add
 * the new one through a cached WindowManager. dismiss removes the view and clears both the view
 * and the cached manager. isShowing reports whether a view reference is held. Because canShow
 * returns false, show stops at that check before touching any window.
 */
package com.bralerix.plugin.cleaner;

import app.AdConfig;
import lib.common.utils.ScreenUtils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;

public class FloatWindowManager {

    public static FloatWindowManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private CleanerFloatView floatView;

    private WindowManager getWindowManager(Context context) {
        // Cached from the first context passed in, and cleared only by a successful dismiss.
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }

        return windowManager;
    }

    private WindowManager windowManager;

    private boolean canShow(Context context) {
        // The float window is never shown
        return false;
    }

    public boolean isShowing() {
        return floatView != null;
    }

    public void show(Context context, int viewType) {
        if (context == null && isShowing() && !AdConfig.floatWindowEnabled) {
            return;
        }

        if (!canShow(context)) {
            return;
        }

        // Removing any current view first keeps at most one overlay and one floatView reference.
        dismiss(context);

        int width = ScreenUtils.getScreenWidth(context);
        int height = ScreenUtils.getScreenHeight(context);

        try {
            WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
            wmParams.x = 0;
            wmParams.y = 0;

            // TYPE_TOAST is used on API 19 to 24; TYPE_PHONE is used before 19 and from 25 on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                } else {
                    wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                }
            } else {
                wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }

            // The window is not focusable and not touch-modal, so it takes no key input and
            // touches outside it go to windows behind. WATCH_OUTSIDE_TOUCH still reports those
            // outside touches.
            wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            wmParams.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
            wmParams.format = PixelFormat.RGBA_8888;
            wmParams.gravity = Gravity.START | Gravity.TOP;
            wmParams.width = width;
            // The window is full screen width and screen height minus the status bar. On a 1920 px
            // screen with a 72 px status bar it is 1848 px tall, placed at the top-left corner.
            wmParams.height = height - getStatusBarHeight(context);

            floatView = new CleanerFloatView(context, viewType);
            // A newly made view has no window token, so this check passes for each new view.
            if (floatView.getWindowToken() == null) {
                getWindowManager(context).addView(floatView, wmParams);
            }
        } catch (Exception ex) {
            // The system screen for granting this package overlay permission opens only on API 23
            // and up, when that permission is missing and the error message names the window-type
            // denial. Other failures are dropped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(context)) {
                    if (ex.getMessage() != null && ex.getMessage().contains("permission denied for window type")) {
                        context.startActivity(
                            new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + context.getPackageName())));
                    }
                }
            }
        }
    }

    public void dismiss(Context context) {
        // Removal failures are swallowed, and then floatView and windowManager keep their old
        // values.
        if (context == null && !isShowing()) {
            return;
        }

        try {
            getWindowManager(context).removeView(floatView);
            floatView = null;
            windowManager = null;
        } catch (Exception ignored) {
        }
    }

    private int getStatusBarHeight(Context context) {
        try {
            Resources resources = context.getResources();
            // getIdentifier gives 0 when the dimension is absent, and looking up 0 throws; the
            // catch turns that into a height of 0.
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            return resources.getDimensionPixelSize(resourceId);
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Holder class idiom: the instance is made on the first getInstance call, and class
     * initialization keeps it to one.
     */
    private static class SingletonHolder {
        private static final FloatWindowManager INSTANCE = new FloatWindowManager();
    }
}
