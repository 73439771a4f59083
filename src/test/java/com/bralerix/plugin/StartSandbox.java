/*
 * Static helpers for the tests: set writes static fields by reflection and reset uses it to drop
 * the ad and manager singletons. idle moves the main looper on in 10 ms slices. The keyboard
 * helpers make the package manager and input method manager report the package named by
 * AppNameResolver.
 */
package com.bralerix.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.util.SparseArray;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.AppNameResolver;
import com.bralerix.plugin.manager.ExitGuideManager;
import com.bralerix.plugin.manager.ToolNotificationManager;

import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

/** Test setup: drops singletons that hold an earlier test's context; installs/enables the keyboard. */
public class StartSandbox {

    /**
     * The fields are static, so set is called with a null target. A String given for an enum-typed
     * field is converted with Enum.valueOf, as with "UNDEFINED" for loadState, and any other value
     * is set as given.
     */
    public static void set(Class<?> c, String field, Object value) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value instanceof String && f.getType().isEnum()
                ? Enum.valueOf((Class) f.getType(), (String) value) : value);
    }

    /** Also pauses the choreographer, so endless animations don't run the clock on in idle(). */
    public static void reset() throws Exception {
        ShadowChoreographer.setPaused(true);
        set(AdManager.class, "adManager", null);
        set(AdManager.class, "loadState", "UNDEFINED");
        set(ExitGuideManager.class, "instance", null);
        set(ToolNotificationManager.class, "instance", null);
        AdManager.isAdShowing = false;
        // Both ad caches are static collections that are emptied in place; nativeAds is private,
        // so it is reached through reflection.
        AdManager.interstitialAds.clear();
        Field nativeAds = AdManager.class.getDeclaredField("nativeAds");
        nativeAds.setAccessible(true);
        ((SparseArray<?>) nativeAds.get(null)).clear();
    }

    /** Runs the main looper for ms in 10 ms steps, so tasks that repost themselves and frames run. */
    public static void idle(long ms) {
        // The time is rounded up to whole 10 ms steps, so idle(5) runs one step and idle(20) runs
        // two.
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    public static String keyboard(Context app) {
        return AppNameResolver.INSTANCE.getAppName(app);
    }

    public static void installKeyboard(Context app) {
        PackageInfo info = new PackageInfo();
        info.packageName = keyboard(app);
        // The PackageInfo carries only the package name, which is enough for the package to be
        // reported as installed.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    public static void enableKeyboard(Context app) {
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Replaces the enabled list with a single entry for the keyboard package.
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(
                new InputMethodInfo(keyboard(app), "Ime", "Ime", null)));
    }
}
