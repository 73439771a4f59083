/*
 * Stand-in for the Octopusx bidding SDK (kk.octopusx) used by this app: it gives the bid URL from
 * the setting "octopusx.bid.url" (a Java system property, default the content server stand-in on
 * this machine) and builds the bid request JSON.
 */
package kk.octopusx;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.UUID;

/**
 * One bid request: the ad type and placement id it asks for, the app and the device.
 */
public final class OXRequest {

    private final String requestId;
    private final String adType;
    private final String placementId;
    private final Context context;

    private OXRequest(Context context, String adType, String placementId) {
        this.requestId = UUID.randomUUID().toString();
        this.context = context;
        this.adType = adType;
        this.placementId = placementId;
    }

    public static OXRequest onBuild(Context context, String adType, String id) {
        return new OXRequest(context, adType, id);
    }

    /**
     * The request as JSON text; the app fields come from the given context, or from the one the
     * request was built with, or from the SDK's.
     */
    public String toJson(Context context) {
        Context ctx = context != null ? context
                : (this.context != null ? this.context : OXManager.getInstance().getContext());
        try {
            JSONObject json = new JSONObject();
            json.put("id", requestId);
            json.put("adType", adType);
            json.put("placementId", placementId);

            JSONObject app = new JSONObject();
            if (ctx != null) {
                app.put("bundle", ctx.getPackageName());
            }
            json.put("app", app);

            JSONObject device = new JSONObject();
            device.put("os", "android");
            device.put("osv", Build.VERSION.RELEASE);
            device.put("model", Build.MODEL);
            device.put("language", Locale.getDefault().getLanguage());
            json.put("device", device);
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
