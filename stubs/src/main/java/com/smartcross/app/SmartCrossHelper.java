/*
 * Stand-in for the SmartCross push SDK used by this app (com.smartcross.app): only the members the
 * app calls. openPush starts the push's link.
 */
package com.smartcross.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.smartcross.app.model.PushMsgContentSmartCrossList;

public class SmartCrossHelper {

    /**
     * Opens the push's link with ACTION_VIEW; a push without a link opens nothing.
     *
     * @param source where the push was opened from, recorded on the intent as "source"
     */
    public static void openPush(Context context, PushMsgContentSmartCrossList push, String source) {
        if (push == null || TextUtils.isEmpty(push.getLink())) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(push.getLink()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("source", source);
        context.startActivity(intent);
    }
}
