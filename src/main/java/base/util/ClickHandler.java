package base.util;

import android.app.Activity;

/**
 * Action for a click that concerns a package, run on behalf of an activity.
 */
public interface ClickHandler {
    void handle(String packageName, Activity activity);
}
