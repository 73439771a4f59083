/*
 * Stand-in for the SmartCross push SDK used by this app (com.smartcross.app): the push message
 * bean, read from JSON with Gson ({"impression_url": "...", "link": "..."}).
 */
package com.smartcross.app.model;

public class PushMsgContentSmartCrossList {

    private String impression_url;
    private String link;

    public String getImpression_url() {
        return impression_url;
    }

    public String getLink() {
        return link;
    }
}
