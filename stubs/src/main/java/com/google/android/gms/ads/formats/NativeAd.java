/*
 * Stand-in for the AdMob SDK (com.google.android.gms.ads.formats) used by this app: native ads
 * filled locally, whose texts name the ad unit they were requested for.
 */
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.util.Collections;
import java.util.List;

public abstract class NativeAd {

    protected final String adUnitId;
    protected boolean destroyed;

    protected NativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getHeadline() {
        return "Ad for " + adUnitId;
    }

    public String getBody() {
        return "Served for the ad unit " + adUnitId;
    }

    public String getCallToAction() {
        return "Open";
    }

    public List<Image> getImages() {
        return Collections.<Image>singletonList(new ColorImage(Color.LTGRAY));
    }

    public void destroy() {
        destroyed = true;
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();

        public abstract Uri getUri();
    }

    /**
     * A plain coloured image; it has no address.
     */
    static class ColorImage extends Image {
        private final int color;

        ColorImage(int color) {
            this.color = color;
        }

        @Override
        public Drawable getDrawable() {
            return new ColorDrawable(color);
        }

        @Override
        public Uri getUri() {
            return null;
        }
    }
}
