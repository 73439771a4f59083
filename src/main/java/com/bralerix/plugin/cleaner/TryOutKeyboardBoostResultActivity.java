/*
 * Result activity variant that only gives its parent its own four ad placements and an intent
 * factory.
 */
package com.bralerix.plugin.cleaner;

import android.content.Context;
import android.content.Intent;

import app.ads.AdPlacement;

public class TryOutKeyboardBoostResultActivity extends BoostResultActivity{
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, TryOutKeyboardBoostResultActivity.class);
        // setFlags replaces any existing flags, leaving only NEW_TASK, which lets a non-Activity
        // context start this activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected int getFallbackAdUnit() {
        // Units are enum ordinals, so reordering AdPlacement changes the numbers passed on.
        return AdPlacement.Native_Try_Out_KB_Boost_done_Default.ordinal();
    }

    @Override
    protected int getFallbackNativeAdUnit() {
        return AdPlacement.Native_Try_Out_KB_Boosting_Default.ordinal();
    }

    @Override
    protected int getAdUnit() {
        return AdPlacement.Native_Try_Out_KB_Boost_done.ordinal();
    }

    @Override
    protected int getNativeAdUnit() {
        return AdPlacement.Native_Try_Out_KB_Boosting.ordinal();
    }
}
