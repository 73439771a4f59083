/*
 * Ad handler of channel type 4 when neither the extended ads nor the forced Alt handler are on.
 */
package base.ads.core.handler;

import app.ads.AdCallback;
import app.ads.AdRequestProvider;
import base.channel.core.ChannelInfo;

public class AdHandlerSimple extends AdHandlerBase {

    protected final AdRequestProvider provider;
    protected final AdCallback callback;

    public AdHandlerSimple(ChannelInfo channel, AdRequestProvider provider, AdCallback callback) {
        super(channel);
        this.provider = provider;
        this.callback = callback;
    }
}
