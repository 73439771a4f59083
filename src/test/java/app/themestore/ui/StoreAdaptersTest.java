/*
 * Checks the theme store adapters: the header span, page appends, and that a click opens the
 * market page for the item's package with a referrer tag naming where the click came from. Each
 * RecyclerView adapter is put in a two-column grid and measured and laid out in the activity so
 * view holders exist. The LocalServer rule serves stubs/data and resets AdManager around each
 * test. Each market click is also checked against AdManager's bidder-wait state.
 */
package app.themestore.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.bralerix.plugin.R;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.request.model.Recommend;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import app.resource.client.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class StoreAdaptersTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Rule
    public final LocalServer server = new LocalServer();

    /**
     * Measuring and laying out at 480 by 2000 pixels makes the RecyclerView create and bind its
     * children, so findViewHolderForAdapterPosition returns holders without a real frame.
     */
    private RecyclerView grid(RecyclerView.Adapter adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new GridLayoutManager(activity, 2));
        list.setAdapter(adapter);
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /**
     * gateArmed is the opposite of shouldWaitForBidder before the click, and the state after the
     * click must equal it, so every click flips the state. For example, false before gives true
     * after, and a second click gives false again.
     */
    private void assertClickOpensMarket(View view, String pkg, String tag) {
        boolean gateArmed = !AdManager.getInstance().shouldWaitForBidder();
        // Clearing earlier started activities makes getNextStartedActivity return this click's
        // intent.
        shadowOf(app).clearNextStartedActivities();
        view.performClick();
        assertEquals(gateArmed, AdManager.getInstance().shouldWaitForBidder());
        assertEquals("market://details?id=" + pkg + "&referrer=utm_source%3D" + tag,
                shadowOf(app).getNextStartedActivity().getDataString());
    }

    private static Item item(String pkgName) {
        Item item = new Item();
        item.pkgName = pkgName;
        return item;
    }

    @Test
    public void oemAdapterSpansItsHeaderAndOpensTheMarketForItems() {
        OemThemeAdapter adapter = new OemThemeAdapter();
        adapter.setItems(Arrays.asList(item("a.one"), item("a.two")));
        View header = new View(activity);
        adapter.setHeaderView(header);
        RecyclerView list = grid(adapter);
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) list.getLayoutManager()).getSpanSizeLookup();
        // Position 0 is the header and spans both columns; items span one column each.
        assertEquals(2, spans.getSpanSize(0));
        assertEquals(1, spans.getSpanSize(1));
        // A header plus two items gives three children.
        assertEquals(3, list.getChildCount());
        assertTrue(list.findViewHolderForAdapterPosition(0).itemView == header);
        // Position 2 is the second item because the header shifts every item down by one.
        assertClickOpensMarket(list.findViewHolderForAdapterPosition(2).itemView, "a.two", "OEMThemeDownload_shortcut");

        OemThemeAdapter plain = new OemThemeAdapter();
        plain.setItems(Arrays.asList(item("b.one"), item("b.two")));
        list = grid(plain);
        // Without a header, position 0 is the first item and there are only two children.
        assertEquals(2, list.getChildCount());
        assertClickOpensMarket(list.findViewHolderForAdapterPosition(0).itemView, "b.one", "OEMThemeDownload_shortcut");
    }

    /** A page appended to a shown grid is reported to it as inserted rows. */
    @Test
    public void themeItemAdapterAppendsPages() {
        ThemeItemAdapter adapter = new ThemeItemAdapter();
        adapter.addItems(Arrays.asList(item("t.one"), item("t.two")));
        grid(adapter);
        // Holds the start and count from the most recent insert notification.
        final int[] inserted = new int[2];
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted[0] = start;
                inserted[1] = count;
            }
        });
        adapter.addItems(Arrays.asList(item("t.three"), item("t.four")));
        // Two items already shown plus two appended gives start 2 and count 2.
        assertEquals("[2, 2]", Arrays.toString(inserted));
    }

    @Test
    public void previewPagerSendsItemsWithoutPackageToMoreAndOthersToTheMarket() {
        final int[] more = {0};
        // The item with a null package goes to the more callback, not to the market.
        PreviewPagerAdapter adapter = new PreviewPagerAdapter(Arrays.asList(item(null), item("p.two")), () -> more[0]++);
        FrameLayout container = new FrameLayout(activity);
        shadowOf(app).clearNextStartedActivities();
        ((View) adapter.instantiateItem(container, 0)).performClick();
        assertEquals(1, more[0]);
        // The null-package page starts no activity.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertClickOpensMarket((View) adapter.instantiateItem(container, 1), "p.two", "OEMThemeDownload_preview");
    }

    @Test
    public void recommendAdapterTagsTheMarketWithItsSource() {
        RecommendAdapter adapter = new RecommendAdapter(3);
        adapter.addRecommends(Arrays.asList(new Gson().fromJson("{\"pkg_name\":\"r.one\"}", Recommend.class)));
        RecyclerView list = grid(adapter);
        View preview = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.preview);
        assertClickOpensMarket(preview, "r.one", "OEMThemeDownload_launcher");
        // Clicking the same view again sends the market intent again and flips the bidder-wait
        // state back.
        assertClickOpensMarket(preview, "r.one", "OEMThemeDownload_launcher");
    }
}
