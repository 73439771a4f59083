package base.channel.core;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.bralerix.plugin.R;

import app.keyboard.support.KeyboardPackages;
import app.keyboard.type.KeyboardType;

/**
 * Holds the channel read from the app's own resources (res/values/channel.xml).
 */
public class ChannelManager {

    private static ChannelManager instance;

    private ChannelInfo channelInfo;

    public static synchronized ChannelManager getInstance() {
        if (instance == null) {
            instance = new ChannelManager();
        }
        return instance;
    }

    /**
     * An empty package name targets the same keyboard as AppNameResolver: the channel's app name,
     * or its default when that is empty too. An empty app name is kept, so AppNameResolver falls
     * back to its default.
     */
    public void init(Context context) {
        Resources res = context.getResources();
        String appName = res.getString(R.string.channel_app_name);
        String packageName = res.getString(R.string.channel_package_name);
        if (TextUtils.isEmpty(packageName)) {
            packageName = TextUtils.isEmpty(appName) ? KeyboardPackages.secondaryEmojiPackage : appName;
        }
        channelInfo = new ChannelInfo(res.getInteger(R.integer.channel_type),
                KeyboardType.valueOf(res.getString(R.string.channel_keyboard_type)), packageName, appName);
    }

    /**
     * Null until init has run.
     */
    public ChannelInfo getChannelInfo(Context context) {
        return channelInfo;
    }
}
