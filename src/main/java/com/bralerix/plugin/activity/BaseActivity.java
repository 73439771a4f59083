package com.bralerix.plugin.activity;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Base of the app's activities: loads a fragment into the container and runs delayed tasks on the
 * main thread, dropping the pending ones when the activity is destroyed.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Name of the page, for statistics.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface PageName {
        String value();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The view that loadFragment puts the fragment in; the content view by default.
     */
    protected int getFragmentContainerId() {
        return android.R.id.content;
    }

    protected void loadFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(getFragmentContainerId(), fragment)
                .commitAllowingStateLoss();
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    public void runDelayed(Runnable runnable, long delayMillis) {
        postDelayed(runnable, delayMillis);
    }

    public void cancelRunnable(Runnable runnable) {
        removeCallbacks(runnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
