/*
 * Two-page fragment pager for the theme store. Page 0 is the theme list, and page 1 is the
 * recommendation list created with argument 2. Both fragments are created once in the constructor,
 * so getItem returns the same instance for a given position every time.
 */
package app.themestore.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import app.themestore.core.shortcut.fragment.ThemeListFragment;
import app.themestore.core.shortcut.fragment.ThemeRecommendFragment;

public class ThemeStorePagerAdapter extends FragmentPagerAdapter {

    private Fragment[] fragments;

    public ThemeStorePagerAdapter(FragmentManager fm) {
        super(fm);
        fragments = new Fragment[] {ThemeListFragment.newInstance(),
                ThemeRecommendFragment.newInstance(2)};
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }
}
