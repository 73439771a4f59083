/*
 * Shows a two-column grid of theme items that grows page by page, with each page delivered through
 * setItems. The controller field is assigned only in setController. initViews calls start on it
 * right after building ThemeListPresenter with this fragment as its listener, and again from the
 * scroll listener.
 */
package app.themestore.core.shortcut.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import app.control.PlayerControl;
import app.control.ResultListener;
import app.themelist.ThemeListPresenter;
import app.themestore.ui.ThemeItemAdapter;
import app.ui.BaseFragment;

import com.bralerix.plugin.R;
import com.bralerix.plugin.request.model.Item;

import java.util.List;

/**
 * The store's theme grid. ThemeListPresenter pages the themes in; the next page is asked for when
 * the grid shows its last item.
 */
public class ThemeListFragment extends BaseFragment implements ResultListener {

    private ThemeItemAdapter adapter;
    private PlayerControl controller;

    public static ThemeListFragment newInstance() {
        return new ThemeListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_theme_list;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        RecyclerView recyclerView = findView(R.id.theme_list);
        final GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ThemeItemAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // This runs on every scroll step, so start can be called many times while the last
                // item stays visible. With 10 items it fires once position 9 is visible. With an
                // empty adapter the bound is -1, which equals the NO_POSITION result, so any
                // scroll triggers it.
                if (layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    controller.start();
                }
            }
        });
        new ThemeListPresenter(this);
        controller.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes each return to this screen on to the controller.
        controller.resume();
    }

    @Override
    public void setController(PlayerControl controller) {
        this.controller = controller;
    }

    @Override
    public void setItems(List<Item> items) {
        // Appends rather than replaces, so each page lands after the ones already shown.
        adapter.addItems(items);
    }
}
