/*
 * Republishes five lock-pattern drawable ids of the generated R class as constants under the same
 * names. Each constant holds whatever id the build gives that drawable in R.
 */
package app.promotion.res;

import com.bralerix.plugin.R;

/**
 * The lock pattern drawables that promotion items pair with their wallpapers.
 */
public class LockPatternResIds {
    public static final int promotion_lock_view_pattern_default = R.drawable.promotion_lock_view_pattern_default;
    public static final int promotion_lock_view_pattern_four = R.drawable.promotion_lock_view_pattern_four;
    public static final int promotion_lock_view_pattern_two = R.drawable.promotion_lock_view_pattern_two;
    public static final int promotion_lock_view_pattern_one = R.drawable.promotion_lock_view_pattern_one;
    public static final int promotion_lock_view_pattern_three = R.drawable.promotion_lock_view_pattern_three;
}
