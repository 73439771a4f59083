/*
 * State of one interstitial placement in AdManager: its ids, the loaded ad object, the callback of
 * the current request and the load counters.
 */
package app.ads;

/**
 * Plain mutable holder with no synchronization; each field stays null, 0 or false until its setter
 * is called, and nothing here checks the values.
 */
public class AdInfo {

    private String placement;
    private String adUnitId;
    /**
     * adUnitName, network and loadTime have setters only, and toString is the one place that reads
     * them.
     */
    private String adUnitName;
    private String network;
    private int attemptCount;
    private int retryCount;
    /**
     * Typed Object so the holder can keep any network's ad object.
     */
    private Object ad;
    /**
     * Holds the callback of the current request; setting a new one replaces the earlier one.
     */
    private AdEventCallback callback;
    /**
     * Set on its own, apart from ad; the two agree only as far as callers set both.
     */
    private boolean loaded;
    private long loadTime;

    public String getPlacement() {
        return placement;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdUnitName(String adUnitName) {
        this.adUnitName = adUnitName;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public int getAttemptCount() {
        return attemptCount;
    }

    public void setAttemptCount(int attemptCount) {
        this.attemptCount = attemptCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public Object getAd() {
        return ad;
    }

    public void setAd(Object ad) {
        this.ad = ad;
    }

    public AdEventCallback getCallback() {
        return callback;
    }

    public void setCallback(AdEventCallback callback) {
        this.callback = callback;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    @Override
    public String toString() {
        // One name:value pair per line; a null field prints as "null", e.g. "adUnitName:null"
        // before setAdUnitName is called.
        return "placement:" + placement + "\nadUnitId:" + adUnitId + "\nadUnitName:" + adUnitName
                + "\nnetwork:" + network + "\nloaded:" + loaded + "\nloadTime:" + loadTime
                + "\nattemptCount:" + attemptCount + "\nretryCount:" + retryCount;
    }
}
