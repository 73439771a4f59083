/*
 * Drives BatteryOptimizeActivity under Robolectric and checks three things: it sets a show flag in
 * Preferences while open and clears it after destroy, it reports its states through the
 * OptimizeStateNotifier singleton in a fixed order, and it finishes at a set time. A shared
 * listener appends every state to a list, so tests that register it remove it again. One test
 * checks that the FlashButton inside CleanerFloatView stops moving while detached. The last test
 * opens a subclass that changes only the package name, then opens two screens at once.
 */
package com.bralerix.plugin.cleaner;

import static com.bralerix.plugin.StartSandbox.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.bralerix.plugin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.data.prefs.Preferences;

/** Job 18: the battery optimize screen shows the battery window interstitial and closes. */
@RunWith(RobolectricTestRunner.class)
public class BatteryOptimizeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new test instance for each method, so each test starts with an empty list.
     */
    private final List<OptimizeStateNotifier.OptimizeState> states = new ArrayList<>();
    private final OptimizeStateNotifier.OptimizeStateListener listener = new OptimizeStateNotifier.OptimizeStateListener() {
        @Override
        public void onStateChanged(OptimizeStateNotifier.OptimizeState state) {
            states.add(state);
        }
    };

    /** Stands for a build whose battery window unit id is empty. */
    public static class NoUnitActivity extends BatteryOptimizeActivity {
        @Override
        public String getPackageName() {
            return "no.unit";
        }
    }

    /**
     * Runs the activity through create, start, postCreate and resume with extra_source_from set to
     * "lock", so the resume work is done before the caller looks. The controller is returned so
     * the caller can finish the lifecycle.
     */
    private static ActivityController<? extends BatteryOptimizeActivity> open(Class<? extends BatteryOptimizeActivity> type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("extra_source_from", "lock");
        return Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume();
    }

    private boolean showFlag() {
        return Preferences.getBoolean(app, "pref_battery_activtity_show", false);
    }

    @Test
    public void showsTheInterstitialThenCloses() {
        // Registered before the screen opens, so the state raised at startup is recorded too.
        OptimizeStateNotifier.getInstance().addListener(listener);
        ActivityController<? extends BatteryOptimizeActivity> screen = open(BatteryOptimizeActivity.class);
        assertTrue(showFlag());
        assertFalse(screen.get().isFinishing());
        // The screen is not finishing right after resume; it closes only once 100 ms of posted
        // work have run.
        idle(100);
        assertTrue(screen.get().isFinishing());
        // The show flag is checked again only after destroy, where it is expected to be cleared.
        screen.pause().stop().destroy();
        assertFalse(showFlag());
        assertEquals("[OPTIMIZE_ACTIVITY_SHOW, OPTIMIZE_AD_SHOW, OPTIMIZE_AD_HIDE, OPTIMIZE_ACTIVITY_HIDE]", states.toString());
        OptimizeStateNotifier.getInstance().removeListener(listener);
    }

    @Test
    public void aListenerMayRemoveItselfWhileHearing() {
        final OptimizeStateNotifier notifier = OptimizeStateNotifier.getInstance();
        OptimizeStateNotifier.OptimizeStateListener once = new OptimizeStateNotifier.OptimizeStateListener() {
            @Override
            public void onStateChanged(OptimizeStateNotifier.OptimizeState state) {
                states.add(state);
                notifier.removeListener(this);
            }
        };
        // once is removed from inside its own callback. Trace: OPTIMIZE_AD_SHOW reaches both
        // listeners and once unregisters, then OPTIMIZE_AD_HIDE reaches only listener, which gives
        // three entries.
        notifier.addListener(once);
        notifier.addListener(listener);
        notifier.notifyAdShown();
        notifier.notifyAdHidden();
        assertEquals("[OPTIMIZE_AD_SHOW, OPTIMIZE_AD_SHOW, OPTIMIZE_AD_HIDE]", states.toString());
        notifier.removeListener(listener);
    }

    /** The battery overlay's shine stops while the overlay is off the window and starts again on it. */
    @Test
    public void overlayShineStopsWhileDetached() throws Exception {
        // With the Choreographer paused, animation frames advance only as idle moves the clock.
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CleanerFloatView overlay = new CleanerFloatView(activity, 4);
        // offsetX is private, so the optimize_now button's value is read by reflection.
        Field offset = FlashButton.class.getDeclaredField("offsetX");
        offset.setAccessible(true);
        activity.setContentView(overlay);
        idle(100);
        // Replacing the content view takes the overlay off the window.
        activity.setContentView(new View(activity));
        float x = offset.getFloat(overlay.findViewById(R.id.optimize_now));
        idle(3000);
        // After 3000 ms off the window the offset is exactly as it was (delta 0).
        assertEquals(x, offset.getFloat(overlay.findViewById(R.id.optimize_now)), 0f);
        activity.setContentView(overlay);
        idle(400);
        assertNotEquals(x, offset.getFloat(overlay.findViewById(R.id.optimize_now)), 0f);
    }

    @Test
    public void noUnitClosesAtOnceAndAnUnshownAdAfterEightSeconds() {
        ShadowChoreographer.setPaused(true);
        OptimizeStateNotifier.getInstance().addListener(listener);
        // NoUnitActivity is already finishing right after resume, without any idle.
        assertTrue(open(NoUnitActivity.class).get().isFinishing());

        // a second screen's load takes the unit, so the first one's ad is not shown
        BatteryOptimizeActivity first = open(BatteryOptimizeActivity.class).get();
        BatteryOptimizeActivity second = open(BatteryOptimizeActivity.class).get();
        idle(100);
        assertFalse(first.isFinishing());
        assertTrue(second.isFinishing());
        // Counting from when both screens open, first is still open at 100 + 7800 = 7900 ms and is
        // finishing by 8100 ms.
        idle(7800);
        assertFalse(first.isFinishing());
        idle(200);
        assertTrue(first.isFinishing());
        // Across all three screens the ad was shown only once.
        assertEquals(1, Collections.frequency(states, OptimizeStateNotifier.OptimizeState.OPTIMIZE_AD_SHOW));
        OptimizeStateNotifier.getInstance().removeListener(listener);
    }
}
