/*
 * Launcher whose launch does nothing; LauncherDispatch uses it for unmatched types.
 */
package app.keyboard.launch;

import android.content.Context;

/*
 * do nothing
 */
public class SilentLauncher extends Launcher {
    @Override
    public void launch(Context ctx, String packageName) {
    }
}
