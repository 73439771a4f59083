package app.resource;

import android.content.pm.PackageInfo;

import app.resource.client.ApiClient;

import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.request.model.ResultData;
import com.bralerix.plugin.request.model.ThemeList;

import java.util.ArrayList;
import java.util.List;

/**
 * Source of the store's theme pages and of the packages installed on the device.
 */
public enum ThemeRepository {
    INSTANCE;

    public List<String> getInstalledPackageNames() {
        List<String> names = new ArrayList<>();
        for (PackageInfo info : App.getAppContext().getPackageManager().getInstalledPackages(0)) {
            names.add(info.packageName);
        }
        return names;
    }

    /**
     * Pages start at 1; a page with an empty list is past the end.
     */
    public void fetchThemes(int page, ApiClient.ResultCallback<ResultData<ThemeList>> callback) {
        ApiClient.getInstance().getService(App.getAppContext()).getThemeList(page).enqueue(callback);
    }
}
