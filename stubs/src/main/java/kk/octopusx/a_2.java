/*
 * Stand-in for the Octopusx bidding SDK (kk.octopusx) used by this app: it gives the bid URL from
 * the setting "octopusx.bid.url" (a Java system property, default the content server stand-in on
 * this machine) and builds the bid request JSON.
 */
package kk.octopusx;

import android.content.Context;

/**
 * SDK initialisation: keeps the application context for requests built without one.
 */
public final class a_2 {

    private static final a_2 INSTANCE = new a_2();

    public static a_2 c() {
        return INSTANCE;
    }

    public void a(Context context) {
        OXManager.getInstance().setContext(context.getApplicationContext());
    }
}
