/*
 * Launcher whose launch does nothing; LauncherDispatch selects it for type 1.
 */
package app.keyboard.launch;

import android.content.Context;

/*
 * do nothing
 */
public class DefaultLauncher extends Launcher {
    @Override
    public void launch(Context ctx, String packageName) {
    }
}
