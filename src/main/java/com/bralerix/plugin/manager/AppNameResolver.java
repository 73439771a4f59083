/*
 * Resolves a display name from the channel info of the application context. It falls back to a
 * fixed package constant when there is no channel info or its name is empty.
 */
package com.bralerix.plugin.manager;

import base.channel.core.ChannelInfo;
import base.channel.core.ChannelManager;
import app.keyboard.support.KeyboardPackages;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

public enum AppNameResolver {

    INSTANCE;

    private final static String defaultName = KeyboardPackages.secondaryEmojiPackage;

    public String getAppName(Context context) {
        // The cast assumes the application context is an Application; any other Context type
        // throws ClassCastException here.
        Application application = (Application) context.getApplicationContext();
        ChannelInfo info = ChannelManager.getInstance().getChannelInfo(application);
        if (info == null) {
            return defaultName;
        }

        String appName = info.getAppName();
        if (TextUtils.isEmpty(appName)) {
            return defaultName;
        }

        return appName;
    }

}
