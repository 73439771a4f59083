/*
 * Chooses a Launcher for a channel and runs it. launch picks a launcher class from the channel's
 * integer type: for type 3 the keyboard type decides, and for type 4 the first enabled flavor flag
 * in FeatureFlags decides. It then asks LauncherRegistry for a launcher by type and class and
 * calls launch with the channel's package name. launchWithToast resolves the same type-4 flag
 * chain and passes a Bundle asking for a toast.
 */
package app.keyboard.launch;

import android.content.Context;
import android.os.Bundle;

import base.channel.core.ChannelInfo;

import app.keyboard.type.KeyboardType;
import app.keyboard.launch.external.EmojiBroadcastLauncher;
import app.keyboard.launch.external.StickerLauncher;
import app.keyboard.launch.external.ThemeBroadcastLauncher;
import app.keyboard.launch.external.ThirdPartyAppLauncher;
import app.keyboard.launch.theme.ThemeActivityLauncher;
import app.keyboard.launch.theme.ThemeSetupWizardLauncher;
import app.keyboard.support.FeatureFlags;

public class LauncherDispatch {
    public static void launch(Context ctx, ChannelInfo channelInfo) {
        Launcher launcher = null;
        int type = channelInfo.getType();
        KeyboardType keyboardType = channelInfo.getKeyboardType();

        switch (type) {
            default:
                // Any type other than 1 to 4 falls back to SilentLauncher; the default label comes
                // first, but Java still matches the numbered cases below it.
                launcher = LauncherRegistry.getLauncher(type, SilentLauncher.class);
                break;
            case 1:
                launcher = LauncherRegistry.getLauncher(type, DefaultLauncher.class);
                break;
            case 2:
                launcher = LauncherRegistry.getLauncher(type, ShortcutLauncher.class);
                break;
            case 3:
                // keyboardType must be non-null here, since equals is called on it.
                if (keyboardType.equals(KeyboardType.PRE_INSTALL_KEYBOARD)) {
                    launcher = LauncherRegistry.getLauncher(type, ThemeSetupWizardLauncher.class);
                } else {
                    launcher = LauncherRegistry.getLauncher(type, ThemeActivityLauncher.class);
                }
                break;
            case 4:
                // Flags are tested in the order main, Indian, theme, sticker, and the first true
                // one wins; with the default flags (main on) this yields ThemeBroadcastLauncher.
                // If all four are off, launcher stays null.
                if (FeatureFlags.isMainEnabled()) {
                    launcher = LauncherRegistry.getLauncher(type, ThemeBroadcastLauncher.class);
                } else if (FeatureFlags.isIndianEnabled()) {
                    launcher = LauncherRegistry.getLauncher(type, EmojiBroadcastLauncher.class);
                } else if (FeatureFlags.isThemeEnabled()) {
                    launcher = LauncherRegistry.getLauncher(type, ThirdPartyAppLauncher.class);
                } else if (FeatureFlags.isStickerEnabled()) {
                    launcher = LauncherRegistry.getLauncher(type, StickerLauncher.class);
                }
                break;
        }

        // Covers both the all-flags-off case and a null result from the registry.
        if (null != launcher) {
            launcher.launch(ctx, channelInfo.getPackageName());
        }
    }

    public static void launchWithToast(Context ctx, String packageName) {
        Launcher launcher = null;
        if (FeatureFlags.isMainEnabled()) {
            launcher = LauncherRegistry.getLauncher(4, ThemeBroadcastLauncher.class);
        } else if (FeatureFlags.isIndianEnabled()) {
            launcher = LauncherRegistry.getLauncher(4, EmojiBroadcastLauncher.class);
        } else if (FeatureFlags.isThemeEnabled()) {
            launcher = LauncherRegistry.getLauncher(4, ThirdPartyAppLauncher.class);
        } else if (FeatureFlags.isStickerEnabled()) {
            launcher = LauncherRegistry.getLauncher(4, StickerLauncher.class);
        }

        if (null != launcher) {
            Bundle extras = new Bundle();
            extras.putBoolean("show_toast", true);
            // Only launchers that override launchWithExtras, such as the two broadcast launchers,
            // act on show_toast; the base method ignores it.
            launcher.launchWithExtras(ctx, packageName, extras);
        }
    }
}
