/*
 * Ad handler for a channel with no ad source of its own; AdControllerFactory picks it when no
 * extended handler applies.
 */
package base.ads.core.handler;

import base.channel.core.ChannelInfo;

public class AdHandlerBase {

    protected final ChannelInfo channel;

    public AdHandlerBase(ChannelInfo channel) {
        this.channel = channel;
    }
}
