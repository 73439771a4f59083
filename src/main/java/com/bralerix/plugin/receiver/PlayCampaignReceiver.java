package com.bralerix.plugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Receives the market's install referrer broadcast; nothing in the app reads the referrer.
 */
public class PlayCampaignReceiver extends BroadcastReceiver {

    public static void register(Context context) {
        context.registerReceiver(new PlayCampaignReceiver(),
                new IntentFilter("com.android.vending.INSTALL_REFERRER"));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
