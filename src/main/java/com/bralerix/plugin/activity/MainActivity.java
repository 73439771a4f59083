package com.bralerix.plugin.activity;

import android.os.Bundle;

import app.keyboard.launch.LauncherDispatch;
import base.channel.core.ChannelManager;

/**
 * Applies the theme to the keyboard the way the channel says, then closes.
 */
public class MainActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherDispatch.launch(this, ChannelManager.getInstance().getChannelInfo(this));
        finish();
    }
}
