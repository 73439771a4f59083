/*
 * Stand-in for the Octopusx bidding SDK (kk.octopusx) used by this app: it gives the bid URL from
 * the setting "octopusx.bid.url" (a Java system property, default the content server stand-in on
 * this machine) and builds the bid request JSON.
 */
package kk.octopusx;

import android.content.Context;

public final class OXManager {

    public static final String BID_URL_PROPERTY = "octopusx.bid.url";
    public static final String DEFAULT_BID_URL = "http://127.0.0.1:8088/bid";

    private static OXManager instance;
    private Context context;

    private OXManager() {
    }

    public static synchronized OXManager getInstance() {
        if (instance == null) {
            instance = new OXManager();
        }
        return instance;
    }

    void setContext(Context context) {
        this.context = context;
    }

    Context getContext() {
        return context;
    }

    /**
     * The URL bid requests are posted to.
     */
    public String getConfig() {
        return System.getProperty(BID_URL_PROPERTY, DEFAULT_BID_URL);
    }
}
