/*
 * Singleton that broadcasts optimize-screen and ad visibility changes to listeners it holds only
 * through weak references. addListener and removeListener first drop references whose listener was
 * collected, then add or remove under one lock. Each notify method calls dispatchState with one
 * OptimizeState. A listener with no other strong reference can be collected at any time and then
 * silently stops receiving states, so callers must keep their own reference while registered.
 */
package com.bralerix.plugin.cleaner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class OptimizeStateNotifier {

    /**
     * None of the notify methods here sends NONE.
     */
    public enum OptimizeState {
        OPTIMIZE_ACTIVITY_SHOW,
        OPTIMIZE_ACTIVITY_HIDE,
        OPTIMIZE_AD_SHOW,
        OPTIMIZE_AD_HIDE,
        NONE
    }

    public interface OptimizeStateListener {
        void onStateChanged(OptimizeState state);
    }

    /**
     * Duplicates are judged with equals against live listeners, so adding the same listener twice
     * keeps one entry.
     */
    public void addListener(OptimizeStateListener listener) {
        removeDeadListeners();
        boolean has = false;
        synchronized (lock) {
            for (WeakReference<OptimizeStateListener> weakReference : listeners) {
                if (weakReference != null && weakReference.get() != null && weakReference.get().equals(listener)) {
                    has = true;
                    break;
                }
            }
            if (!has) {
                listeners.add(new WeakReference<>(listener));
            }
        }
    }

    public void removeListener(OptimizeStateListener listener) {
        removeDeadListeners();

        synchronized (lock) {
            List<WeakReference<OptimizeStateListener>> removeItems = new ArrayList<>();
            for (WeakReference<OptimizeStateListener> reference : listeners) {
                // Every entry equal to the listener is removed; collected ones were already
                // dropped above.
                if (reference != null && reference.get() != null && reference.get().equals(listener)) {
                    removeItems.add(reference);
                }
            }

            if (removeItems.size() > 0) {
                listeners.removeAll(removeItems);
            }
        }
    }

    /**
     * removeAll here matches by identity of the WeakReference objects, since WeakReference does
     * not override equals.
     */
    private void removeDeadListeners() {
        synchronized (lock) {
            List<WeakReference<OptimizeStateListener>> removeItems = new ArrayList<>();
            for (WeakReference<OptimizeStateListener> reference : listeners) {
                if (reference != null && reference.get() == null) {
                    removeItems.add(reference);
                }
            }

            if (removeItems.size() > 0) {
                listeners.removeAll(removeItems);
            }
        }
    }

    /**
     * Synchronized so that concurrent first calls make only one instance.
     */
    public static synchronized OptimizeStateNotifier getInstance() {
        if (instance == null) {
            instance = new OptimizeStateNotifier();
        }

        return instance;
    }

    public final void notifyAdHidden() {
        dispatchState(OptimizeState.OPTIMIZE_AD_HIDE);
    }

    /**
     * The activity notifications are package-private, while the ad notifications are public.
     */
    final void notifyActivityHidden() {
        dispatchState(OptimizeState.OPTIMIZE_ACTIVITY_HIDE);
    }

    public final void notifyAdShown() {
        dispatchState(OptimizeState.OPTIMIZE_AD_SHOW);
    }

    final void notifyActivityShown() {
        dispatchState(OptimizeState.OPTIMIZE_ACTIVITY_SHOW);
    }

    /**
     * Listeners run on the caller's thread while the lock is held, over a copy of the list, so a
     * listener may add or remove listeners. One doing so from another thread will block until
     * dispatch ends.
     */
    private void dispatchState(OptimizeState state) {
        synchronized (lock) {
            for (WeakReference<OptimizeStateListener> reference : new ArrayList<>(listeners)) {
                if (reference != null && reference.get() != null) {
                    reference.get().onStateChanged(state);
                }
            }
        }
    }

    private static OptimizeStateNotifier instance;
    private final List<WeakReference<OptimizeStateListener>>
        listeners = new ArrayList<>();

    /**
     * Static, so every instance shares it, though getInstance only makes one.
     */
    private static final Object lock = new Object();
}
