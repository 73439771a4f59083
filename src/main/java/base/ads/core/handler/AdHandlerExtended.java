/*
 * Ad handler of the other channel types when both loader and extended ads are on; it gets an
 * AdRequestLoader.
 */
package base.ads.core.handler;

import app.ads.AdCallback;
import app.ads.AdRequestProvider;
import base.channel.core.ChannelInfo;

public class AdHandlerExtended extends AdHandlerBase {

    protected final AdRequestProvider provider;
    protected final AdCallback callback;

    public AdHandlerExtended(ChannelInfo channel, AdRequestProvider provider, AdCallback callback) {
        super(channel);
        this.provider = provider;
        this.callback = callback;
    }
}
