/*
 * Error codes for BidCallback.onError; ERROR_PARSE has no initializer, so it starts at 0.
 */
package app.ads.bidding;

public class AdErrorCode {

    public static int ERROR_NO_DATA = 1;
    public static int ERROR_NETWORK = 2;
    public static int ERROR_PARSE;

}
