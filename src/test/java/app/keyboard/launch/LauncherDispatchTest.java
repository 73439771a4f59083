/*
 * Exercises LauncherDispatch under Robolectric. It installs a fake target package that has a
 * launcher activity, dispatches ChannelInfo records of several type numbers and keyboard types,
 * and reads back the started activities and sent broadcasts through the shadow Application.
 * FeatureFlags is static state shared by every test. The type 4 test flips flags part way through,
 * so restoreFlags puts them back after each test. LauncherRegistry's per-type cache is also
 * checked directly, without going through dispatch.
 */
package app.keyboard.launch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.keyboard.launch.external.ThemeBroadcastLauncher;
import app.keyboard.launch.external.StickerLauncher;
import app.keyboard.support.FeatureFlags;
import app.keyboard.type.KeyboardType;
import base.channel.core.ChannelInfo;

@RunWith(RobolectricTestRunner.class)
public class LauncherDispatchTest {

    private static final String PKG = "test.target";
    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Runs after every test and sets main on and Indian, theme and sticker off, so flag changes
     * made inside one test never reach the next.
     */
    @After
    public void restoreFlags() {
        FeatureFlags.setMainEnabled(true);
        FeatureFlags.setIndianEnabled(false);
        FeatureFlags.setThemeEnabled(false);
        FeatureFlags.setStickerEnabled(false);
    }

    /**
     * Registers PKG with the label "Target" and a launcher-category resolve entry pointing at PKG
     * + ".Main", so launch-intent lookups and shortcut names both resolve. Broadcasts are cleared
     * last, so lastBroadcast sees only what the test itself triggers.
     */
    private void installTarget() {
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        info.applicationInfo.nonLocalizedLabel = "Target";
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = PKG;
        ri.activityInfo.name = PKG + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PKG), ri);
        shadowOf(app).clearBroadcastIntents();
    }

    private void launch(int type, KeyboardType keyboardType) {
        // The last ChannelInfo argument is always empty here; only the type number and the
        // keyboard type choose the branch under test.
        LauncherDispatch.launch(activity, new ChannelInfo(type, keyboardType, PKG, ""));
    }

    /**
     * Returns null instead of throwing when nothing has been broadcast, which the silent-type and
     * type 4 checks rely on.
     */
    private Intent lastBroadcast() {
        return shadowOf(app).getBroadcastIntents().isEmpty() ? null
                : shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
    }

    /** Type 3: the setup wizard limited to the package for a pre-installed keyboard, else its launch intent, clearing its task, with theme extras. */
    @Test
    public void type3() {
        installTarget();
        // For a pre-installed keyboard the intent names only the package and no component, so it
        // matches by package and the DEFAULT category.
        launch(3, KeyboardType.PRE_INSTALL_KEYBOARD);
        Intent wizard = shadowOf(app).getNextStartedActivity();
        assertEquals(PKG, wizard.getPackage());
        assertNull(wizard.getComponent());
        assertTrue(wizard.hasCategory(Intent.CATEGORY_DEFAULT));
        assertTrue(wizard.getBooleanExtra("fromtheme", false));
        // A main keyboard instead resolves the launch intent registered in installTarget, which is
        // why the component ends in ".Main".
        launch(3, KeyboardType.MAIN_KEYBOARD);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(PKG + ".Main", open.getComponent().getClassName());
        // Masking with CLEAR_TOP tests that one flag and lets other launch flags be set as well.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, open.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(open.getBooleanExtra("fromtheme", false));
        assertEquals(app.getPackageName(), open.getStringExtra("themepackname"));
    }

    /** Type 2 adds a shortcut to the package's launch intent; 1 and unknown types do nothing. */
    @Test
    public void type2ShortcutAndSilentTypes() {
        installTarget();
        // Types 1 and 7 run before type 2, so the two null checks show that neither of them
        // produced a broadcast or an activity.
        launch(1, KeyboardType.MAIN_KEYBOARD);
        launch(7, KeyboardType.MAIN_KEYBOARD);
        assertNull(lastBroadcast());
        assertNull(shadowOf(app).getNextStartedActivity());
        launch(2, KeyboardType.MAIN_KEYBOARD);
        Intent shortcut = lastBroadcast();
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        // The shortcut name is the application label set in installTarget.
        assertEquals("Target", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(PKG + ".Main", target.getComponent().getClassName());
    }

    /** Type 4 takes the first flag on: emoji broadcast, third-party launch, sticker launch, none; launchWithToast sets show_toast. */
    @Test
    public void type4FlagOrderAndToast() {
        installTarget();
        // Main off with Indian on picks the emoji broadcast even though theme is also on, which
        // shows that Indian ranks above theme.
        FeatureFlags.setMainEnabled(false);
        FeatureFlags.setIndianEnabled(true);
        FeatureFlags.setThemeEnabled(true);
        launch(4, null);
        // The emoji broadcast uses the target package name itself as its action.
        assertEquals(PKG, lastBroadcast().getAction());
        assertEquals(app.getPackageName(), lastBroadcast().getStringExtra("emojipackname"));
        // launchWithToast is given the Application here, not the Activity.
        LauncherDispatch.launchWithToast(app, PKG);
        assertTrue(lastBroadcast().getBooleanExtra("show_toast", false));
        // With Indian off, theme (still on) wins over sticker, so the third-party launch starts.
        FeatureFlags.setIndianEnabled(false);
        FeatureFlags.setStickerEnabled(true);
        launch(4, null);
        assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("from_third_sound", false));
        // With theme off, sticker is the only flag left on, so the sticker screen opens.
        FeatureFlags.setThemeEnabled(false);
        launch(4, null);
        assertEquals("sticker", shadowOf(app).getNextStartedActivity().getStringExtra("currentFragment"));
        FeatureFlags.setStickerEnabled(false);
        // lastBroadcast would still return the earlier emoji broadcast, so the count is compared
        // before and after to prove that type 4 with every flag off sends nothing.
        int sent = shadowOf(app).getBroadcastIntents().size();
        launch(4, null);
        assertEquals(sent, shadowOf(app).getBroadcastIntents().size());
        assertNull(shadowOf(app).getNextStartedActivity());
        // With main on, launchWithToast sends a broadcast carrying themepackname instead; both
        // paths set show_toast.
        FeatureFlags.setMainEnabled(true);
        LauncherDispatch.launchWithToast(app, PKG);
        assertNotNull(lastBroadcast().getStringExtra("themepackname"));
        assertTrue(lastBroadcast().getBooleanExtra("show_toast", false));
    }

    /** One launcher per type: the same instance again, replaced when another class is asked for. */
    @Test
    public void registryKeepsOnePerType() {
        Launcher first = LauncherRegistry.getLauncher(40, ThemeBroadcastLauncher.class);
        assertSame(first, LauncherRegistry.getLauncher(40, ThemeBroadcastLauncher.class));
        // Asking for a different class under type 40 replaces the cached ThemeBroadcastLauncher,
        // and the new instance is then reused.
        Launcher other = LauncherRegistry.getLauncher(40, StickerLauncher.class);
        assertTrue(other instanceof StickerLauncher);
        assertSame(other, LauncherRegistry.getLauncher(40, StickerLauncher.class));
    }
}
