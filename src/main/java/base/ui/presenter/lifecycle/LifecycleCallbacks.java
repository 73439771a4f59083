package base.ui.presenter.lifecycle;

/**
 * Lifecycle events a screen forwards to its presenter.
 */
public interface LifecycleCallbacks {
    void onCreate();

    void onDestroy();

    void onPause();

    void onResume();
}
