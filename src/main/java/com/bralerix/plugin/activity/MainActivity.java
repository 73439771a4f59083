package com.bralerix.plugin.activity;

import android.content.Intent;
import android.os.Bundle;

import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.GsonProvider;
import com.smartcross.app.SmartCrossHelper;
import com.smartcross.app.model.PushMsgContentSmartCrossList;

import app.keyboard.launch.LauncherDispatch;
import base.channel.core.ChannelManager;

/**
 * Applies the theme to the keyboard the way the channel says, shows the splash ad that was loaded
 * unless the splash timed out ("skip_splash"), opens a forwarded SmartCross push, then closes.
 */
public class MainActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherDispatch.launch(this, ChannelManager.getInstance().getChannelInfo(this));
        Intent intent = getIntent();
        if (!intent.getBooleanExtra("skip_splash", false)) {
            AdManager.getInstance().showAd(null, false);
        }
        String openType = intent.getStringExtra("openType");
        if ("SmartCross".equals(openType)) {
            SmartCrossHelper.openPush(this, GsonProvider.getInstance().getGson()
                    .fromJson(intent.getStringExtra("data"), PushMsgContentSmartCrossList.class), openType);
        }
        finish();
    }
}
