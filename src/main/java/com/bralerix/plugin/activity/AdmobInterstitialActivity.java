/*
 * Full-screen native ad. Started with the int extra EXTRA_KEY_NATIVE_AD_ID it shows the ad that
 * AdManager holds for that placement (taking it out of the cache); without it, the ad AdLoader
 * keeps. Closing it, or having no ad to show, finishes it with RESULT_OK, which the callers
 * waiting on their request code act on.
 */
package com.bralerix.plugin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.bralerix.plugin.R;
import com.bralerix.plugin.manager.AdManager;

import app.ads.AdLoader;

public class AdmobInterstitialActivity extends Activity {

    public static final String EXTRA_KEY_NATIVE_AD_ID = "EXTRA_KEY_NATIVE_AD_ID";

    protected int getContentLayoutId() {
        return R.layout.activity_admob_interstitial;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentLayoutId());

        Object ad;
        if (getIntent().hasExtra(EXTRA_KEY_NATIVE_AD_ID)) {
            ad = AdManager.getInstance().takeNativeAd(getIntent().getIntExtra(EXTRA_KEY_NATIVE_AD_ID, -1));
        } else {
            ad = AdLoader.getInstance().getNativeAd();
        }
        View adView = AdLoader.createNativeAdView(this, ad,
                getLayoutInflater().inflate(R.layout.layout_interstitial_native_ad, null));
        if (adView == null) {
            close();
            return;
        }
        ((ViewGroup) findViewById(R.id.interstitial_ad_container)).addView(adView);
        findViewById(R.id.interstitial_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        setResult(RESULT_OK);
        finish();
    }
}
