/*
 * Receives the single outcome of a BidRequester call: a result or an error.
 */
package app.ads.bidding;

public interface BidCallback<T> {

    void onSuccess(T response);

    void onError(int code, String msg);
}
