/*
 * Marker type for parsed bid replies; BidResult implements it.
 */
package app.ads.bidding;

public interface BidResponse {
}
