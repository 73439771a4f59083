/*
 * Parameter holder for BidRequester requests; it declares no fields.
 */
package app.ads.bidding;

public class AdRequestParams {

    public String getUrl() {
        // not implemented; always throws
        throw null;
    }

}
