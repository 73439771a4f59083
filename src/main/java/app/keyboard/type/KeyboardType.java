/*
 * Keyboard variants; LauncherDispatch checks PRE_INSTALL_KEYBOARD to choose the setup-wizard
 * launcher for type 3.
 */
package app.keyboard.type;

public enum KeyboardType {
    MAIN_KEYBOARD,
    INDIAN_KEYBOARD,

    PRE_INSTALL_KEYBOARD,
    THEME_KEYBOARD,
}
