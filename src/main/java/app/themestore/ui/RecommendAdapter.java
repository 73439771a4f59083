/*
 * Recycler adapter for recommended themes that grows by appending batches. Each cell shows an
 * animated GIF preview when the item has one, and a still image otherwise. A tap tries a bidder
 * ad, then logs an event and starts the download. Both use a page id built from the OEM id for
 * this adapter's source.
 */
package app.themestore.ui;

import base.util.ThemeStatistics;
import app.themestore.core.common.ImageLoader;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.themestore.core.shortcut.oem.OemThemeIds;
import app.themestore.core.shortcut.util.ThemeEventLogger;

import com.bralerix.plugin.R;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.request.model.Recommend;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter {

    /**
     * The list is public and mutable, so code that edits it directly must also notify the adapter.
     */
    public List<Recommend> recommends;
    /**
     * Set once in the constructor and mapped to an OEM id on each click.
     */
    private int sourceId;

    public RecommendAdapter(int sourceId) {
        this.sourceId = sourceId;
        this.recommends = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return recommends.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((RecommendHolder) holder).bindRecommend(recommends.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecommendHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.recommend_item, parent, false));
    }

    public void addRecommends(List<Recommend> items) {
        // Appends rather than replaces, so repeated calls add up. Every row is then redrawn.
        recommends.addAll(items);
        notifyDataSetChanged();
    }

    class RecommendHolder extends RecyclerView.ViewHolder {
        ImageView preview;
        ImageView badgeView;

        public RecommendHolder(View itemView) {
            super(itemView);
            this.preview = (ImageView) itemView.findViewById(R.id.preview);
            this.badgeView = (ImageView) itemView.findViewById(R.id.badge);
        }

        public void bindRecommend(final Recommend recommend, int index) {
            badgeView.setVisibility(View.VISIBLE);
            // Resets a recycled cell's image before the new one loads.
            preview.setImageResource(R.drawable.thumbnail_placeholder);
            // TextUtils.isEmpty treats null and "" alike, so both fall back to the still image
            // from getImg().
            if (!TextUtils.isEmpty(recommend.imgPreviewGif)) {
                ImageLoader.loadGif(preview.getContext(), recommend.imgPreviewGif, preview);
            } else {
                ImageLoader.load(preview.getContext(), recommend.getImg(), preview);
            }

            preview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdManager.getInstance().tryShowBidderAd(null);

                    // The same id serves as the logged event name and as the download referrer.
                    String pageId = "OEMThemeDownload" + OemThemeIds.getIdBySource(sourceId);

                    ThemeEventLogger.logEvent(pageId);
                    ThemeStatistics.downloadTheme(App.getAppContext(), recommend.getPkg_name(), pageId);
                }
            });
        }
    }
}
