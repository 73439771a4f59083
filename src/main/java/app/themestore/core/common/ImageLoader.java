/*
 * Starts Glide requests from a URL for three targets: an ImageView as a still image, an ImageView
 * as a GIF, and a Bitmap handed to an ImageLoadTarget. Glide.with(context) ties each request to
 * that context's lifecycle.
 */
package app.themestore.core.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads store images with Glide.
 */
public class ImageLoader {

    public static void load(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadGif(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).asGif().into(imageView);
    }

    /**
     * asBitmap decodes even an animated source as one still Bitmap.
     */
    public static void load(Context context, String url, ImageLoadTarget<Bitmap> target) {
        Glide.with(context).load(url).asBitmap().into(target);
    }

    /**
     * A Glide target that hands the loaded resource to onImageReady; onLoadFailed keeps Glide's
     * default.
     */
    public abstract static class ImageLoadTarget<T> extends SimpleTarget<T> {

        public abstract void onImageReady(T resource);

        /**
         * The GlideAnimation is ignored; only the resource reaches onImageReady.
         */
        @Override
        public void onResourceReady(T resource, GlideAnimation<? super T> glideAnimation) {
            onImageReady(resource);
        }
    }
}
