/*
 * A presenter that pages through a remote theme list, drops themes whose package names are in the
 * installed list read at construction, and pushes each page's remaining items to the view. An
 * AtomicBoolean keeps loads one at a time: loadNextPage starts a fetch only when none is running,
 * and onFinished clears the flag. Both start and stop request the next page, and resume only
 * removes the shortcut badge.
 */
package app.themelist;

import app.control.PlayerControl;
import app.control.ResultListener;
import app.resource.ThemeRepository;
import app.resource.client.ApiClient;
import app.themestore.shortcut.ShortcutBadgeHelper;

import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.request.model.ResultData;
import com.bralerix.plugin.request.model.ThemeList;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Response;

public class ThemeListPresenter implements PlayerControl {

    private ResultListener view;
    private ThemeRepository repository;
    private List<Item> pendingItems;
    private int page;
    private AtomicBoolean loading;

    /**
     * This is a snapshot taken once in the constructor, so packages installed later are not
     * excluded.
     */
    private List<String> excludedPkgNames;

    public ThemeListPresenter(ResultListener view) {
        this.view = view;
        this.view.setController(this);
        repository = ThemeRepository.INSTANCE;
        pendingItems = new ArrayList<>();
        page = 1;
        loading = new AtomicBoolean(false);
        excludedPkgNames = repository.getInstalledPackageNames();
    }

    @Override
    public void resume() {
        ShortcutBadgeHelper.removeBadge();
    }

    @Override
    public void start() {
        loadNextPage();
    }

    private void loadNextPage() {
        // A call made while a fetch is running is dropped, not queued.
        if (loading.compareAndSet(false, true)) {
            repository.fetchThemes(page, new ApiClient.ResultCallback<ResultData<ThemeList>>() {
                @Override
                public void onSuccess(Response<ResultData<ThemeList>> response, ResultData<ThemeList> result) {
                    if (result == null) {
                        return;
                    }
                    if (result.getData() == null) {
                        return;
                    }

                    // An empty page means the end of the list: start over from the first page.
                    if (result.getData().themeList.size() != 0) {
                        page++;
                    } else {
                        page = 1;
                        // This fetches page 1 only if loading has already been cleared. Otherwise
                        // page 1 is requested by the next start or stop.
                        loadNextPage();
                    }

                    // For example, if page 3 returns 5 themes and 2 are installed, 3 reach the
                    // view and page becomes 4.
                    for (Item theme : result.getData().themeList) {
                        if (excludedPkgNames.contains(theme.pkgName)) {
                            continue;
                        }
                        pendingItems.add(theme);
                    }

                    // The same list object is cleared right after setItems, so the view sees it
                    // empty unless it copied the items.
                    view.setItems(pendingItems);
                    pendingItems.clear();
                }


                @Override
                public void onFinished() {
                    super.onFinished();
                    loading.set(false);
                }
            });
        }
    }

    @Override
    public void stop() {
        loadNextPage();
    }
}
