/*
 * The ad AdLoader keeps, shown as a card over a dimmed screen; otherwise the same as
 * AdmobInterstitialActivity.
 */
package com.bralerix.plugin.activity;

import com.bralerix.plugin.R;

public class AdmobBrandInterstitialAcitivity extends AdmobInterstitialActivity {

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_admob_brand_interstitial;
    }
}
