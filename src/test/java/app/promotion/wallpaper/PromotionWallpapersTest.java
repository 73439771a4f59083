/*
 * Checks the two ways PromotionWallpapers builds PromotionItem lists. One picks five distinct URLs
 * at random from the wallpaperUrls pool; the other picks distinct name/link pairs from supplied
 * lists. In both, item i gets the i-th lock-pattern drawable as both pattern and preview, plus a
 * fixed set of font assets. Each check repeats 50 times because the picks are random, and a single
 * run could pass by chance.
 */
package app.promotion.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.promotion.model.PromotionItem;
import app.promotion.res.LockerSource;

@RunWith(RobolectricTestRunner.class)
public class PromotionWallpapersTest {

    /**
     * Entry-name suffixes in the order the pattern drawables are expected, so item i must use
     * promotion_lock_view_pattern_ + PATTERNS[i].
     */
    private static final String[] PATTERNS = {"default", "four", "two", "one", "three"};

    /** Five distinct pool wallpapers, each on its lock pattern drawable in order. */
    @Test
    public void pickRandomItems() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        for (int run = 0; run < 50; run++) {
            List<PromotionItem> items = PromotionWallpapers.pickRandomItems();
            assertEquals(5, items.size());
            Set<String> urls = new HashSet<>();
            for (int i = 0; i < 5; i++) {
                PromotionItem item = items.get(i);
                // Compares by resource type and entry name instead of raw id, so the check holds
                // however ids are assigned.
                assertEquals("drawable/promotion_lock_view_pattern_" + PATTERNS[i],
                        res.getResourceTypeName(item.patternResId) + "/" + res.getResourceEntryName(item.patternResId));
                assertEquals(item.patternResId, item.previewResId);
                assertEquals(PromotionWallpapers.PromotionType.PROMOTION_WALLPAPER, item.type);
                assertEquals(LockerSource.locker, item.source);
                assertTrue(Arrays.asList(PromotionWallpapers.wallpaperUrls).contains(item.url));
                // Set.add returns false on a repeat, so any duplicate URL among the five items
                // fails the test.
                assertTrue(urls.add(item.url));
                assertNull(item.name);
                assertNull(item.link);
                assertEquals("fonts/Helvetica_LT_33_Thin_Extended.ttf", item.primaryFont);
                assertEquals("fonts/Helvetica_LT_23_Ultra_Light_Extended.ttf", item.secondaryFont);
                assertEquals("fonts/Helvetica_LT_33_Thin_Extended.ttf", item.tertiaryFont);
            }
        }
    }

    /** Up to five distinct name/link pairs on the patterns; no names falls back to the pool. */
    @Test
    public void pickItemsFrom() {
        List<String> names = new ArrayList<>();
        List<String> links = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            names.add("n" + i);
            links.add("l" + i);
        }
        for (int run = 0; run < 50; run++) {
            // Twelve names exceed the five patterns and are cut to five; three names give only
            // three items, which shows the list is not padded.
            for (int n : new int[]{12, 3}) {
                List<PromotionItem> items = PromotionWallpapers.pickItemsFrom(names.subList(0, n), links);
                assertEquals(Math.min(n, 5), items.size());
                Set<String> seen = new HashSet<>();
                for (int i = 0; i < items.size(); i++) {
                    PromotionItem item = items.get(i);
                    // Each name must come from the offered sublist and must not repeat within one
                    // call.
                    assertTrue(names.subList(0, n).contains(item.name) && seen.add(item.name));
                    // Names and links share an index suffix ("n7" pairs with "l7"), so this proves
                    // each link is taken from the same index as its name.
                    assertEquals("l" + item.name.substring(1), item.link);
                    assertNull(item.url);
                    assertEquals(PromotionWallpapers.promotionLockPatternIds[i], item.patternResId);
                    assertEquals(item.patternResId, item.previewResId);
                    assertEquals(LockerSource.locker, item.source);
                    assertEquals("fonts/Helvetica_LT_23_Ultra_Light_Extended.ttf", item.secondaryFont);
                }
            }
        }
        // An empty names list falls back to the five-item pool pick, shown by a non-null URL on
        // the last item.
        List<PromotionItem> fallback = PromotionWallpapers.pickItemsFrom(new ArrayList<String>(), links);
        assertEquals(5, fallback.size());
        assertNotNull(fallback.get(4).url);
    }
}
