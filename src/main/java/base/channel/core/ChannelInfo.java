package base.channel.core;

import app.keyboard.type.KeyboardType;

/**
 * The channel this build is made for: how a theme is applied (type), the kind of keyboard, the
 * keyboard's package and app name.
 */
public class ChannelInfo {

    private final int type;
    private final KeyboardType keyboardType;
    private final String packageName;
    private final String appName;

    public ChannelInfo(int type, KeyboardType keyboardType, String packageName, String appName) {
        this.type = type;
        this.keyboardType = keyboardType;
        this.packageName = packageName;
        this.appName = appName;
    }

    public int getType() {
        return type;
    }

    public KeyboardType getKeyboardType() {
        return keyboardType;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }
}
