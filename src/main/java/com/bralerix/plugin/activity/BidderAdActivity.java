/*
 * Shows the bid ad AdBiddingManager holds: title, brand, icon, image and call to action. A click
 * on the ad fires its click trackers and opens its link; closing it, or having no bid to show,
 * finishes it with RESULT_OK.
 */
package com.bralerix.plugin.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bralerix.plugin.R;

import app.ads.AdBiddingManager;
import app.ads.bidding.BidResult;

public class BidderAdActivity extends Activity {

    /**
     * Set in onCreate and read by onAdClicked, whose listeners are only attached once it is known
     * to be non-null.
     */
    private BidResult bidAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bid is read once, so a bid AdBiddingManager holds later does not change this screen.
        bidAd = AdBiddingManager.getInstance().getBidAd();
        // Returns before setContentView, so a missing bid finishes without ever drawing the
        // layout.
        if (bidAd == null) {
            close();
            return;
        }
        setContentView(R.layout.activity_bidder_ad);
        ((TextView) findViewById(R.id.bidder_title)).setText(bidAd.getTitle());
        ((TextView) findViewById(R.id.bidder_brand)).setText(bidAd.getBrand());
        ((TextView) findViewById(R.id.bidder_call_to_action)).setText(bidAd.getCallToAction());
        // An empty or null icon URL leaves the view as laid out instead of giving Glide nothing to
        // load.
        if (!TextUtils.isEmpty(bidAd.getIcon())) {
            Glide.with(this).load(bidAd.getIcon()).into((ImageView) findViewById(R.id.bidder_icon));
        }
        if (!TextUtils.isEmpty(bidAd.getImage())) {
            Glide.with(this).load(bidAd.getImage()).into((ImageView) findViewById(R.id.bidder_image));
        }

        // One listener serves both the call-to-action and the image, so a tap on either counts as
        // the same click.
        View.OnClickListener adClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClicked();
            }
        };
        findViewById(R.id.bidder_call_to_action).setOnClickListener(adClickListener);
        findViewById(R.id.bidder_image).setOnClickListener(adClickListener);
        findViewById(R.id.bidder_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    private void onAdClicked() {
        // Trackers fire before the link opens, and also when there is no link, so each click is
        // counted.
        bidAd.fireClickTrackers();
        if (!TextUtils.isEmpty(bidAd.getLinkUrl())) {
            // A URL that no installed app can open throws ActivityNotFoundException. The exception
            // is only logged, and the screen still closes.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bidAd.getLinkUrl()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        close();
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
