/*
 * Stand-in for the AdMob SDK (com.google.android.gms.ads) used by this app: it fills ad requests
 * locally on the main looper, an ad for each non-empty unit id whose texts name that unit, and
 * no-fill (error 3) for an empty id.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private static Handler mainHandler;

    private AdRequest() {
    }

    /**
     * Runs the fill decision on the main looper: onFill for a non-empty unit id, else onNoFill.
     */
    void fill(final String adUnitId, final Runnable onFill, final AdListener listener) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(adUnitId)) {
                    onFill.run();
                } else if (listener != null) {
                    listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    static void post(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
