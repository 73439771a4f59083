/*
 * Holds the one bid ad currently waiting to be shown and starts BidderAdActivity for it. Callers
 * store a parsed BidResult with setBidAd, and showBidderAd launches the activity only while that
 * value is non-null.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;

import app.ads.bidding.BidResult;
import com.bralerix.plugin.activity.BidderAdActivity;

public class AdBiddingManager {

    private static AdBiddingManager instance;
    private BidResult bidAd;

    private AdBiddingManager() {}

    public static AdBiddingManager getInstance() {
        if (instance == null) {
            // Re-checks under the class lock so two threads racing on the first call do not both
            // construct an instance.
            synchronized (AdBiddingManager.class) {
                if (instance == null) {
                    instance = new AdBiddingManager();
                }
            }
        }

        return instance;
    }

    public BidResult getBidAd() {
        return bidAd;
    }

    public void setBidAd(BidResult bidAd) {
        this.bidAd = bidAd;
    }

    public boolean showBidderAd(Context context) {
        if (AdBiddingManager.getInstance().getBidAd() != null) {
            Intent intent = new Intent(context, BidderAdActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            return true;
        } else {
            return false;
        }
    }

}
