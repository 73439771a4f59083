/*
 * Builds lists of five or fewer wallpaper promotion items by drawing distinct random indices and
 * pairing each draw with a lock-pattern resource chosen by its position. pickRandomItems draws
 * from the built-in URL table and refills one static list that it returns, so every call replaces
 * the contents a caller received earlier. pickItemsFrom draws from caller-supplied name and link
 * lists and returns a fresh list, falling back to pickRandomItems when the name list is empty.
 * Both builders record draws in a SparseIntArray keyed 0..n-1, which makes key order and insertion
 * order the same.
 */
package app.promotion.wallpaper;

import android.util.SparseIntArray;

import app.promotion.model.PromotionItem;
import app.promotion.res.LockPatternResIds;
import app.promotion.res.LockerSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PromotionWallpapers {

    /**
     * Shared by all pickRandomItems calls: it is cleared and refilled each time, and the same list
     * object is returned, so earlier results change in place.
     */
    private static final List<PromotionItem> promotionItems = new ArrayList<>();

    /**
     * Position i supplies the pattern for the i-th item built, so its length of five is also the
     * upper bound on items per call in both builders.
     */
    public static final int[] promotionLockPatternIds = {
            LockPatternResIds.promotion_lock_view_pattern_default,
            LockPatternResIds.promotion_lock_view_pattern_four,
            LockPatternResIds.promotion_lock_view_pattern_two,
            LockPatternResIds.promotion_lock_view_pattern_one,
            LockPatternResIds.promotion_lock_view_pattern_three
    };

    /**
     * Only pickRandomItems calls this, after clearing promotionItems.
     */
    private static void addItem(PromotionItem item) {
        promotionItems.add(item);
    }

    /**
     * The index selects both the lock pattern and the SparseIntArray slot; because keys were
     * inserted as 0,1,2,..., valueAt(index) returns the draw made at step index.
     */
    private static PromotionItem createItem(int index, SparseIntArray array) {
        int resId = promotionLockPatternIds[index];
        int wallpaperRandIndex = array.valueAt(index);
        // The resource id fills both of the first two arguments, and the chosen URL is passed
        // without a separate link, unlike in createItemFrom.
        return new PromotionItem(
                resId,
                resId,
                PromotionType.PROMOTION_WALLPAPER,
                LockerSource.locker,
                wallpaperUrls[wallpaperRandIndex],
                "fonts/Helvetica_LT_33_Thin_Extended.ttf",
                "fonts/Helvetica_LT_23_Ultra_Light_Extended.ttf",
                "fonts/Helvetica_LT_33_Thin_Extended.ttf"
        );
    }

    /**
     * Picks five distinct URLs by rejection sampling: a repeated draw is discarded and retried, so
     * the table must hold at least five entries or the loop never ends.
     */
    public static List<PromotionItem> pickRandomItems() {
        final int count = 5;
        SparseIntArray array = new SparseIntArray(count);
        Random random = new Random();
        // Collect distinct random wallpaper indices
        while (array.size() < count) {
            int value = random.nextInt(wallpaperUrls.length);
            // Using the current size as the key gives sequential keys 0..4; for example, draws 12,
            // 40, 12, 3, 7, 55 store 0→12, 1→40, 2→3, 3→7, 4→55, with the second 12 skipped.
            if (array.indexOfValue(value) == -1) array.put(array.size(), value);
        }
        // Clearing before filling keeps the shared list at exactly five items instead of growing
        // with each call.
        promotionItems.clear();
        for (int i = 0; i < count; i++) addItem(createItem(i, array));

        return promotionItems;
    }

    /**
     * Builds up to five items from parallel lists where names.get(i) and links.get(i) describe the
     * same wallpaper; links must be at least as long as names, since indices are drawn from
     * names.size().
     */
    public static List<PromotionItem> pickItemsFrom(List<String> names, List<String> links) {
        final int disLength = 5;
        // With three names, showLength is 3 and the items get the first three patterns: default,
        // four and two.
        final int showLength = Math.min(names.size(), disLength);

        // An empty name list would make nextInt(0) throw, so it goes to the URL-table path, whose
        // result is the shared static list rather than a new one.
        if (showLength == 0) {
            return pickRandomItems();
        }

        List<PromotionItem> items = new ArrayList<>();
        SparseIntArray array = new SparseIntArray(showLength);
        Random random = new Random();
        // Collect distinct random indices into the given lists
        while (array.size() < showLength) {
            int value = random.nextInt(names.size());
            if (array.indexOfValue(value) == -1) array.put(array.size(), value);
        }
        // Items keep the order of the draws, so the first draw always gets the default pattern.
        for (int i = 0; i < showLength; i++) {
            items.add(createItemFrom(i, array, names, links));
        }
        return items;
    }

    /**
     * Same pairing as createItem, but the drawn index reads both the name and the link, and both
     * are passed as separate arguments.
     */
    private static PromotionItem createItemFrom(int index, SparseIntArray array, List<String> names, List<String> links) {
        int resId = promotionLockPatternIds[index];
        int wallpaperRandIndex = array.valueAt(index);
        return new PromotionItem(
                resId,
                resId,
                PromotionType.PROMOTION_WALLPAPER,
                LockerSource.locker,
                names.get(wallpaperRandIndex),
                links.get(wallpaperRandIndex),
                "fonts/Helvetica_LT_33_Thin_Extended.ttf",
                "fonts/Helvetica_LT_23_Ultra_Light_Extended.ttf",
                "fonts/Helvetica_LT_33_Thin_Extended.ttf"
        );
    }

    /**
     * Pool drawn from by pickRandomItems; any entry can be chosen, and its position is only a draw
     * index with no other meaning.
     */
    public static final String[] wallpaperUrls = new String[]{
            "http://wallpapers.example/images/67c784948e12ce501337be7cd6b193cb_1800x1600.jpg",
            "http://wallpapers.example/images/645b834b09b2aa354cf4b9736123b1fe_1800x1600.jpg",
            "http://wallpapers.example/images/01e974397605bc5b04fceb09c999f267_1432x1273.jpg",
            "http://wallpapers.example/images/b4395efa99de94ae760e74e0907c5509_1351x1201.jpg",
            "http://wallpapers.example/images/7f6f5c15269b0144f2eae5dbe0f70a56_2612x2322.jpg",
            "http://wallpapers.example/images/248b1f5025d67aed694ec5d29a34ab36_1351x1201.jpg",
            "http://wallpapers.example/images/113a611d60bc66673ee94a62668d7c57_1350x1200.jpg",
            "http://wallpapers.example/images/6e4918aa014a4b3285e6a37bdf71affe_1422x1264.jpg",
            "http://wallpapers.example/images/547e25dfeebe0ab7f03267d80a44c4f0_1350x1200.jpg",
            "http://wallpapers.example/images/2e3354d9083d9891708425a7b9878071_1079x959.jpg",
            "http://wallpapers.example/images/378f7cc3a80eb5fe8f290b5c20fa4201_1440x1280.jpg",
            "http://wallpapers.example/images/7c5bb888c7e941b9ece7d82dccbc44ec_1140x1013.jpg",
            "http://wallpapers.example/images/ca9218e6da7f0880bc6568595de6355d_1440x1280.jpg",
            "http://wallpapers.example/images/0677b34198075194057d208e53f1ca95_1344x1195.jpg",
            "http://wallpapers.example/images/30c87318c07a7b86214464b01871b2ba_1596x1419.jpg",
            "http://wallpapers.example/images/df2cfe97b32d85c8407c50b489864218_1800x1600.jpg",
            "http://wallpapers.example/images/7ddd129392ddf6143817834414600e6e_1526x1356.jpg",
            "http://wallpapers.example/images/e34327b81a8b771a6530d19df496d795_1528x1358.jpg",
            "http://wallpapers.example/images/301ab96ca9a8b019c0193212a23a3f3f_1336x1187.jpg",
            "http://wallpapers.example/images/74163bc5ceff721c79af21c1c3a5c1f2_1266x1125.jpg",
            "http://wallpapers.example/images/f4b15a820475a7cbcdb0833e9ae87680_1536x1365.jpg",
            "http://wallpapers.example/images/c0e4f73f088f4cbfd2a1a866f9a6c670_1433x1274.jpg",
            "http://wallpapers.example/images/30d8b4f4c6efa5f3fd9effc63d5ebe8c_1440x1280.jpg",
            "http://wallpapers.example/images/958327ad96737b55298ab901bc1b55e3_1426x1267.jpg",
            "http://wallpapers.example/images/d4edfa7ce002a002b59d2f5e11e56a94_1350x1200.jpg",
            "http://wallpapers.example/images/c2f5e477bb8e1d116d2408abbd7cccea_1426x1267.jpg",
            "http://wallpapers.example/images/935dee5d4c8d2da77a030fddb896afe7_1351x1201.jpg",
            "http://wallpapers.example/images/393ed790dcbc06b5f711f1e764ab1bff_1519x1350.jpg",
            "http://wallpapers.example/images/c186a8b31c9a51a67bccb6cfcead7092_1350x1200.jpg",
            "http://wallpapers.example/images/ad99eefbc64e030a157bf8183f0facff_1828x1625.jpg",
            "http://wallpapers.example/images/ccd3cc0bdc6abeab05e8f8b607923c66_1387x1233.jpg",
            "http://wallpapers.example/images/bc91302b9e047211d0f390453f196b9c_1346x1196.jpg",
            "http://wallpapers.example/images/ad6683cbf24d3338cbdd8e119c10d8b4_1437x1277.jpg",
            "http://wallpapers.example/images/92c51d9ef85e2b5945df630363222e7f_1440x1280.jpg",
            "http://wallpapers.example/images/02cda1bab804f53d440992a6ba73366c_1351x1201.jpg",
            "http://wallpapers.example/images/4c3470b1e92aeb7ca285b174fe258b33_1800x1600.jpg",
            "http://wallpapers.example/images/49871523a2270db69d1dc3b00c62e26c_1266x1125.jpg",
            "http://wallpapers.example/images/4bd70ccdc542f2906a18e26143288cd0_1567x1393.jpg",
            "http://wallpapers.example/images/9638be123bcbf8744ed6b1e763922aa2_1440x1280.jpg",
            "http://wallpapers.example/images/b8db736c27f4ec70e3f5a1692c6ee562_2158x1918.jpg",
            "http://wallpapers.example/images/67f2a72f389c042e063e1a7f47304522_1408x1251.jpg",
            "http://wallpapers.example/images/c03c41c54a47c5c518e522f8c72b2c56_1152x1024.jpg",
            "http://wallpapers.example/images/29aee3e76db92dd6ae4a31cca4ceffaf_1440x1280.jpg",
            "http://wallpapers.example/images/94dca26a4f81160ccfa020ef1a5a744e_1440x1280.jpg",
            "http://wallpapers.example/images/c40318225ed90c0e403cecddcee381be_1436x1277.jpg",
            "http://wallpapers.example/images/24cdfa5df29cbaece8572567e75c3bf1_2880x2560.jpg",
            "http://wallpapers.example/images/21cdde014ca170da9d6565b14478b2e7_1351x1201.jpg",
            "http://wallpapers.example/images/736b33bb291706943ea286f5737540cc_1438x1278.jpg",
            "http://wallpapers.example/images/e36b228f84d7c6050efd17dd720725cc_1800x1600.jpg",
            "http://wallpapers.example/images/dbfb9f93d2478892e191c81abce42cdd_1140x1013.jpg",
            "http://wallpapers.example/images/69f4722eef482167fa4b97321e25eb06_1351x1201.jpg",
            "http://wallpapers.example/images/a0b8ccd7f9948fc7fbf19687e31eee54_1800x1600.jpg",
            "http://wallpapers.example/images/888158f4ccefc49a2b06df0c5564d6dd_1440x1280.jpg",
            "http://wallpapers.example/images/f23c7079941505081dc1ac14027e6412_1440x1280.jpg",
            "http://wallpapers.example/images/9c4c4b8954b255dc6e9c23b0d114bdad_2048x1820.jpg",
            "http://wallpapers.example/images/cdd0a6a86d48e6e83dc5245f7e952e8d_2160x1920.jpg",
            "http://wallpapers.example/images/ae85e2c02d89c0a73e81156d59e00513_1730x1538.jpg",
            "http://wallpapers.example/images/f7b7e6ffe977b3568671d5a33d7493b8_2160x1920.jpg",
            "http://wallpapers.example/images/1ada25bf776e879210a20a080627420f_1800x1600.jpg",
            "http://wallpapers.example/images/441666e1fb3478ca90aa1ae6c5dcbb7b_1440x1280.jpg",
            "http://wallpapers.example/images/d45aceeb33fc93da3b2df8869fd3f4dc_1800x1600.jpg",
            "https://i.pinimg.com/736x/2e/95/19/2e95194a44a3e99fef6e5a3a7feedd83--visionary-art-phone-wallpapers.jpg",
            "https://i.pinimg.com/736x/bb/b8/e3/bbb8e38a274d52ccab231c3f59ae2ea3.jpg",
            "https://i.pinimg.com/736x/8a/d3/71/8ad371d7df485e30e9be2e4bebb7232a--anchor-wallpaper-galaxy-wallpaper.jpg",
            "https://i.pinimg.com/736x/12/be/c1/12bec15fa4ab6a48fb0e27f48ca350e2--galaxy-wallpaper-phone-wallpapers.jpg",
            "https://i.pinimg.com/736x/f7/d8/de/f7d8ded5ac0ab432c97090eff3af0745--a-mermaid-the-fog.jpg",
            "https://i.pinimg.com/736x/c7/9a/85/c79a85f42e2968a314fb8b86d7548b27--unicorn-painting-galaxy-painting.jpg",
            "https://i.pinimg.com/736x/62/65/c6/6265c6930e0b991c2fc3a00baa190b87.jpg",


    };

    /**
     * Both constants exist, but every item built here is tagged PROMOTION_WALLPAPER;
     * PROMOTION_HILOCKER is never used in this class.
     */
    public enum PromotionType {
        PROMOTION_WALLPAPER,
        PROMOTION_HILOCKER;
    }
}
