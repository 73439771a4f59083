package base.util;

import android.view.View;

/**
 * Binds a drawable to a fragment's view as its background.
 */
public class ViewBinder {

    public static void bind(Object fragment, int drawableRes, View view) {
        view.setBackgroundResource(drawableRes);
    }
}
