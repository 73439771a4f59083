/*
 * Base for launch strategies: subclasses must implement launch, while launchWithExtras defaults to
 * doing nothing.
 */
package app.keyboard.launch;

import android.content.Context;
import android.os.Bundle;

public abstract class Launcher {
    public abstract void launch(Context ctx, String packageName);

    public void launchWithExtras(Context ctx, String packageName, Bundle extras) {
        // do nothing by default
    }
}
