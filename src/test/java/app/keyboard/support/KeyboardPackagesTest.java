/*
 * Checks KeyboardPackages.getVersionCode under combinations of the static FeatureFlags, which
 * decide whose version-code map a package is looked up in.
 */
package app.keyboard.support;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyboardPackagesTest {

    private static final String PRIMARY = KeyboardPackages.primaryEmojiPackage;
    private static final String FOURTH = KeyboardPackages.fourthKeyboardPackage;

    private static int code(String pkg) {
        return KeyboardPackages.getVersionCode(pkg);
    }

    /**
     * Sets all five flags at once; because FeatureFlags is static, each call fixes the flavor for
     * every lookup that follows.
     */
    private static void flags(boolean main, boolean premium, boolean indian, boolean sticker, boolean theme) {
        FeatureFlags.setMainEnabled(main);
        FeatureFlags.setPremiumEnabled(premium);
        FeatureFlags.setIndianEnabled(indian);
        FeatureFlags.setStickerEnabled(sticker);
        FeatureFlags.setThemeEnabled(theme);
    }

    /** The App's own flags (main + premium) give the premium codes. */
    @Test
    public void appFlagsGivePremiumCodes() {
        // Runs without calling flags, so it depends on the flags' starting state. A package
        // missing from the chosen map gives 0.
        assertEquals(212401, code(PRIMARY));
        assertEquals(0, code(FOURTH));
    }

    /** Each flavor reads its own map, main first, then Indian, sticker, theme; else 0. */
    @Test
    public void flavorPrecedence() {
        flags(true, true, true, true, true);
        assertEquals(212401, code(PRIMARY));
        // With main on, switching premium off changes the primary code from 212401 to 129, so
        // premium is consulted inside the main branch.
        flags(true, false, true, true, true);
        assertEquals(129, code(PRIMARY));
        assertEquals(1, code(FOURTH));
        flags(false, true, true, true, true);
        assertEquals(1267, code(PRIMARY));
        assertEquals(0, code(FOURTH));
        flags(false, true, false, true, true);
        assertEquals(221, code(PRIMARY));
        flags(false, true, false, false, true);
        assertEquals(162, code(PRIMARY));
        assertEquals(51, code(KeyboardPackages.tertiaryEmojiPackage));
        flags(false, true, false, false, false);
        assertEquals(0, code(PRIMARY));
        flags(true, false, false, false, false);
        assertEquals(0, code(KeyboardPackages.sixteenthKeyboardPackage));
        // A null package gives 0 instead of throwing.
        assertEquals(0, code(null));
    }
}
