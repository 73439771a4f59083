/*
 * Grid adapter for OEM themes with an optional header view at position 0. When a header is set,
 * every later position is shifted by one against the item list. View type 0 marks the header and
 * type 1 a theme cell, and in a GridLayoutManager the header fills a whole row. Tapping a cell
 * tries to show a bidder ad and starts a theme download, tagged with the current OEM theme id.
 */
package app.themestore.ui;

import base.util.ThemeStatistics;
import app.themestore.core.common.ImageLoader;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.themestore.core.shortcut.oem.OemThemeIds;

import com.bralerix.plugin.R;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.request.model.Item;

import java.util.List;

public class OemThemeAdapter extends RecyclerView.Adapter {

    private List<Item> items;
    private View headerView;

    @Override
    public int getItemCount() {
        // With a null list and a header set, the count is 1, so only the header shows.
        int count = items != null ? items.size() : 0;
        return headerView != null ? count + 1 : count;
    }

    @Override
    public int getItemViewType(int position) {
        // Without a header every position is a theme cell, so type 0 never occurs.
        if (headerView == null) {
            return 1;
        }

        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Other layout managers get no span lookup, so there the header takes one cell like any
        // item.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // the header spans the whole row
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // For example, with a span count of 3 and a header set, position 0 spans 3
                    // columns and every other position spans 1.
                    return getItemViewType(position) == 0
                            ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header view is shown as given, so nothing is bound to it.
        if (getItemViewType(position) == 0){
            return;
        }

        OemItemHolder oemItemHolder = (OemItemHolder) holder;
        // Subtracting one skips the header row, when a header is set.
        int index = headerView != null ? position - 1 : position;
        oemItemHolder.bindItem(items.get(index), index);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header holder wraps the shared headerView. Any other type inflates a fresh
        // theme_item cell.
        return headerView != null && viewType == 0
                ? new OemItemHolder(headerView) :
                new OemItemHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.theme_item, parent, false));
    }

    public void setHeaderView(View view) {
        this.headerView = view;
        // Reporting an insert at 0 shifts the existing cells down one position, keeping the shown
        // rows in step with getItemCount.
        notifyItemInserted(0);
    }

    public void setItems(List<Item> items) {
        // The list is kept as given and every row is redrawn.
        this.items = items;
        notifyDataSetChanged();
    }

    private class OemItemHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private ImageView badgeView;

        public OemItemHolder(View itemView) {
            super(itemView);

            // The header holder leaves thumbnail and badgeView null. bindItem is never called on
            // it, because onBindViewHolder returns early for type 0.
            if (itemView == headerView) {
                return;
            }

            this.thumbnail = (ImageView) itemView.findViewById(R.id.preview);
            this.badgeView = (ImageView) itemView.findViewById(R.id.badge);
        }

        public void bindItem(final Item item, int index) {
            badgeView.setVisibility(View.VISIBLE);
            // The placeholder is set first so a recycled cell doesn't show the previous theme's
            // image while the new one loads.
            thumbnail.setImageResource(R.drawable.thumbnail_placeholder);
            ImageLoader.load(itemView.getContext(), item.image, thumbnail);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdManager.getInstance().tryShowBidderAd(null);
                    // The id is read at click time, not bind time, so the referrer follows
                    // whatever OemThemeIds returns at the moment of the tap.
                    String referrer = "OEMThemeDownload" + OemThemeIds.getCurrentId();
                    ThemeStatistics.downloadTheme(App.getAppContext(), item.pkgName, referrer);
                }
            });
        }
    }
}
