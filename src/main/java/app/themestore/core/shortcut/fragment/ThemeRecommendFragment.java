/*
 * Shows recommendations in a two-column grid fed from the shared ContentRepository singleton.
 * initViews fills the adapter from what the repository already holds, registers recommendListener
 * and then starts a load. Whenever the listener runs, showRecommends refills the adapter.
 * onDestroyView sets the listener to null so the repository no longer calls into this fragment
 * once its views are gone.
 */
package app.themestore.core.shortcut.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import app.recommend.ContentRepository;
import app.themestore.ui.RecommendAdapter;
import app.ui.BaseFragment;

import com.bralerix.plugin.R;

/**
 * Grid of ContentRepository's recommendations; source tells the adapter which store page it is on.
 * The cached list shows at once and is replaced when a fresh load arrives.
 */
public class ThemeRecommendFragment extends BaseFragment {

    private RecommendAdapter adapter;

    private final Runnable recommendListener = new Runnable() {
        @Override
        public void run() {
            showRecommends();
        }
    };

    public static ThemeRecommendFragment newInstance(int source) {
        ThemeRecommendFragment fragment = new ThemeRecommendFragment();
        Bundle args = new Bundle();
        // Kept in the arguments so the source survives when the system recreates the fragment.
        args.putInt("source", source);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_theme_recommend;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        RecyclerView recyclerView = findView(R.id.recommend_list);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        adapter = new RecommendAdapter(getArguments().getInt("source"));
        recyclerView.setAdapter(adapter);
        // Showing before registering and loading fills the screen even if the load never reports
        // back.
        showRecommends();
        ContentRepository.getInstance().setRecommendListener(recommendListener);
        ContentRepository.getInstance().loadRecommend();
    }

    private void showRecommends() {
        // Clears first, so a refill replaces the list instead of appending a second copy of it.
        adapter.recommends.clear();
        adapter.addRecommends(ContentRepository.getInstance().getRecommends());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ContentRepository.getInstance().setRecommendListener(null);
    }
}
