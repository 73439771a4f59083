package app.common.util;

import android.content.Context;

/**
 * Looks up string resources by name at run time.
 */
public class ResourceUtils {

    /**
     * Returns the string resource with that name, or null when there is none.
     */
    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
