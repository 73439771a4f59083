/*
 * Recycler adapter for a paged list of theme items. Batches are appended, each cell loads its
 * thumbnail asynchronously, and a tap opens the theme detail screen. Adapter-wide counts of binds
 * and clicks are passed to the tracker with each show and click.
 */
package app.themestore.ui;

import app.themestore.core.common.ImageLoader;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.themestore.shortcut.ThemeStoreTracker;

import com.bralerix.plugin.R;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.themestore.activity.ThemeStoreThemeDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class ThemeItemAdapter extends RecyclerView.Adapter {
    private List<Item> items;

    /**
     * Counts clicks across all holders for the life of the adapter and is never reset.
     */
    private int clickCount;
    /**
     * Incremented on every bind, including rebinds of the same position after scrolling, so it
     * counts displays rather than distinct items.
     */
    private int bindCount;

    public ThemeItemAdapter() {
        items = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ThemeItemHolder) holder).bindItem(items.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThemeItemHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.theme_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addItems(List<Item> items) {
        int preCount = this.getItemCount();
        this.items.addAll(items);
        // notifyItemRangeInserted is given the new range, e.g. 10 existing plus 5 added gives start
        // 10 and count 5. Here items is the parameter list, not the field.
        notifyItemRangeInserted(preCount, items.size());
    }

    private class ThemeItemHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private ImageView badgeView;

        public ThemeItemHolder(View itemView) {
            super(itemView);

            this.thumbnail = (ImageView) itemView.findViewById(R.id.preview);
            this.badgeView = (ImageView) itemView.findViewById(R.id.badge);
            // Set once here, since bindItem never hides the badge.
            badgeView.setVisibility(View.VISIBLE);
        }

        public void bindItem(final Item item, final int position) {
            bindCount++;
            ThemeStoreTracker.trackShow(item, position, bindCount);

            thumbnail.setImageResource(R.drawable.thumbnail_placeholder);
            // The tag records which position this image view now serves, and the load callback
            // compares against it.
            thumbnail.setTag(Integer.valueOf(position));

            ImageLoader.load(itemView.getContext(), item.image, new ImageLoader.ImageLoadTarget<Bitmap>() {
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // A failed load only defers to the base target, so the placeholder set above
                    // stays.
                    super.onLoadFailed(e, errorDrawable);
                }

                @Override
                public void onImageReady(Bitmap resource) {
                    // the holder may have been rebound to another position meanwhile
                    int pos = (int) thumbnail.getTag();
                    // For example, a holder is bound for position 4 and then rebound for 12 before
                    // the load finishes. The tag now reads 12, so the late bitmap for 4 is
                    // dropped.
                    if (position == pos) {
                        thumbnail.setImageBitmap(resource);
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickCount++;
                    ThemeStoreTracker.trackClick(item, position, clickCount);

                    // The intent is built with the application context but started through the
                    // clicked view's context. trackDetailOpen runs after startActivity returns.
                    Intent intent = ThemeStoreThemeDetailActivity.createIntent(App.getAppContext(), item);
                    v.getContext().startActivity(intent);

                    ThemeStoreTracker.trackDetailOpen(item);
                }
            });
        }
    }

}
