/*
 * Pager adapter that shows one preview image per theme item. It inflates a page for each position
 * and removes that page when the pager destroys it. Tapping a page whose item has no package name
 * asks the listener for more themes. Any other tap tries a bidder ad and starts the download with
 * a fixed preview referrer.
 */
package app.themestore.ui;

import base.util.ThemeStatistics;
import app.themestore.core.listener.ThemeDetailListener;
import app.themestore.core.common.ImageLoader;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bralerix.plugin.R;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.request.model.Item;

import java.util.List;

public class PreviewPagerAdapter extends PagerAdapter {

    private List<Item> items;
    private ThemeDetailListener listener;

    public PreviewPagerAdapter(List<Item> items, ThemeDetailListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.theme_detail_item, container, false);

        // The ViewPager supplies a position in 0..getCount()-1.
        Item item = items.get(position);

        ImageView preview = (ImageView) view.findViewById(R.id.preview);
        preview.setImageResource(R.drawable.thumbnail_placeholder);
        ImageLoader.load(view.getContext(), item.image, preview);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read again at click time, so after setItems a tap acts on whatever
                // item now sits at that position.
                Item item = items.get(position);
                // An item with a null pkgName serves as a "more" entry rather than a theme.
                if (item.pkgName == null) {
                    if (listener != null) {
                        listener.onMoreClicked();
                    }
                    return;
                }

                AdManager.getInstance().tryShowBidderAd(null);
                ThemeStatistics.downloadTheme(App.getAppContext(), item.pkgName, "OEMThemeDownload_preview");
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public Item getItem(int position) {
        // Out-of-range positions return null instead of throwing, and so does every position when
        // the list is null or empty. With a count of 4, positions 0 to 3 return items, while -1
        // and 4 return null.
        return position >= 0 && position <= getCount() - 1
                ? items.get(position) : null;
    }

    public void setItems(List<Item> items) {
        // A null list is ignored and the current items stay.
        if (items != null) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity comparison matches
        // a page to its key.
        return view == object;
    }
}
