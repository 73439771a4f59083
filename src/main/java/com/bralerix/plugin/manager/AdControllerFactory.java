/*
 * Picks the ad handler for the current app channel: channel type 4 gets an alternate or a simple
 * handler backed by an AdRequestProvider, chosen by two config flags; other channels get an
 * extended handler backed by an AdRequestLoader when both the loader and extended flags are set,
 * and a plain base handler otherwise.
 */
package com.bralerix.plugin.manager;

import base.channel.core.ChannelInfo;
import base.channel.core.ChannelManager;
import app.AdConfig;
import app.ads.AdCallback;
import app.ads.AdRequestLoader;
import app.ads.AdRequestProvider;
import base.ads.core.handler.AdHandlerAlt;
import base.ads.core.handler.AdHandlerBase;
import base.ads.core.handler.AdHandlerExtended;
import base.ads.core.handler.AdHandlerSimple;

public class AdControllerFactory {

    public static AdHandlerBase createAdHandler(AdCallback callback) {
        ChannelInfo channel = ChannelManager.getInstance().getChannelInfo(App.getAppContext());
        if (channel.getType() == 4) {
            if (AdConfig.extendedAdsEnabled || AdConfig.forceAltHandler) {
                return new AdHandlerAlt(channel, new AdRequestProvider(), callback);
            } else {
                return new AdHandlerSimple(channel, new AdRequestProvider(), callback);
            }
        } else if (AdConfig.loaderAdsEnabled && AdConfig.extendedAdsEnabled
                && channel.getType() != 4) {
            return new AdHandlerExtended(channel, new AdRequestLoader(), callback);
        } else {
            // This is the only branch where the callback is not passed on; the base handler
            // receives just the channel.
            return new AdHandlerBase(channel);
        }
    }

}
