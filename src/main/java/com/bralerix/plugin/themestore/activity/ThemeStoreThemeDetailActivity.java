package com.bralerix.plugin.themestore.activity;

import base.util.ThemeStatistics;
import app.ads.AdPlacement;
import app.resource.client.ApiClient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bralerix.plugin.activity.BaseActivity;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.request.model.ResultData;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Detail page for one theme item; the passed item is shown at once, then refreshed from the server
 * by its key.
 */
@BaseActivity.PageName("page_theme_store_theme_detail")
public class ThemeStoreThemeDetailActivity extends ThemeStoreBaseActivity<Item>
        implements View.OnClickListener {
    private String themeKey;

    @Override
    protected int getAdPlacementId() {
        // Placement IDs are enum ordinals, so reordering AdPlacement changes the IDs sent.
        return AdPlacement.Native_Theme_Store_Detail.ordinal();
    }

    @Override
    protected int getFallbackAdPlacementId() {
        return AdPlacement.Native_Theme_Store_Detail_Default.ordinal();
    }

    public static Intent createIntent(Context context, Item theme) {
        Intent intent = new Intent(context, ThemeStoreThemeDetailActivity.class);
        intent.putExtra("KEY_THEME", theme);
        return intent;
    }

    @Override
    public void onClick(View v) {
        // Only the action button is handled; other views using this listener are ignored.
        if (v.equals(actionButton)) {
            // Nothing happens without an item or with an empty URL.
            if (item != null && !TextUtils.isEmpty(item.url)) {
                // The referrer is already URL-encoded: %26 is "&" and %3D is "=", so the package
                // name forms a utm_content parameter.
                String referrer = "OEMThemeDownloadshortcut%26utm_content%3D"
                        + v.getContext().getPackageName();
                ThemeStatistics.downloadTheme(App.getAppContext(), item.pkgName, referrer);
                supportFinishAfterTransition();
                onActionFinished();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no parcelable extra themeKey stays null and loadTheme returns at once.
        item = getIntent().getParcelableExtra("KEY_THEME");
        if (item != null) {
            themeKey = item.key;
            bindItem(item);
        }

        loadTheme(themeKey);
    }

    protected void bindItem(Item themeBean) {
        bindThemeInfo(getApplicationContext(), themeBean.name, themeBean.preview, themeBean.pkgName);
    }

    protected void loadTheme(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        Call<ResultData<Item>> call =
                ApiClient.getInstance().getService(App.getAppContext()).getThemeDetail(key);

        call.enqueue(new ApiClient.ResultCallback<ResultData<Item>>() {
            @Override
            public void onSuccess(Response<ResultData<Item>> response,
                                   ResultData<Item> data) {
                // Only a response that carries an item replaces the one passed in.
                if (data.getData() != null) {
                    item = data.getData();
                    bindItem(item);
                }
            }
        });
    }
}
