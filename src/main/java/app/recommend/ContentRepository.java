/*
 * A lazily created singleton that starts asynchronous Retrofit requests for a recommendation list
 * and a lock-screen image list, and caches each successful, non-empty result in an in-memory list.
 * Every enqueued call is recorded in pendingCalls so that cancelAll can cancel whatever is still
 * running. A successful load replaces its list wholesale. An empty or malformed response leaves
 * the previous cache as it was.
 */
package app.recommend;

import android.text.TextUtils;

import app.resource.client.ApiClient;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.request.model.HiLockerData;
import com.bralerix.plugin.request.model.HiLockerInfo;
import com.bralerix.plugin.request.model.Recommend;
import com.bralerix.plugin.request.model.RecommendList;
import com.bralerix.plugin.request.model.ResultData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ContentRepository {


    private static ContentRepository instance = null;

    /**
     * Calls are appended in the order they were enqueued and are never removed here, so each
     * cancelAll revisits every call made so far.
     */
    private final List<Call> pendingCalls = new ArrayList<>();

    /**
     * Each cache is guarded by locking on the list itself inside its cache method.
     */
    private final List<Recommend> recommendList = new ArrayList<>();
    private final List<HiLockerInfo> hiLockerList = new ArrayList<>();

    /**
     * Run on the main thread after a load has replaced the cached recommendations.
     */
    private Runnable recommendListener;


    /**
     * Null entries are skipped, and cancelCall ignores calls that were never started or are
     * already cancelled.
     */
    private void cancelPendingCalls() {
        if (pendingCalls.size() > 0) {
            for (Call call : pendingCalls) {
                if (call == null) continue;
                cancelCall(call);
            }
        }
    }

    /**
     * The method is static synchronized, so concurrent first callers still share one instance.
     */
    public static synchronized ContentRepository getInstance() {
        if (instance == null) {
            instance = new ContentRepository();
        }
        return instance;
    }

    public void loadRecommend() {
        Call<ResultData<RecommendList>> call = ApiClient.getInstance()
                .getCategoryApi(App.getAppContext())
                .getRecommendList("7c9x1tr_4t");
        call.enqueue(new ApiClient.ResultCallback<ResultData<RecommendList>>() {
            @Override
            public void onSuccess(Response<ResultData<RecommendList>> response, ResultData<RecommendList> resultData) {
                // Each missing level, or an empty resource list, returns early, so a bad response
                // keeps the last cached recommendations rather than clearing them.
                if (resultData == null) return;
                if (resultData.getData() == null) return;
                if (resultData.getData().getResource_list() == null) return;
                if (resultData.getData().getResource_list().size() == 0) return;
                cacheRecommends(resultData.getData().getResource_list());
                if (recommendListener != null) {
                    recommendListener.run();
                }
            }

            // The error overrides only delegate to the base ResultCallback handling.
            @Override
            public void onClientError(Response<ResultData<RecommendList>> response, ApiClient.ErrorResponse errorResponse, String errorBody) {
                super.onClientError(response, errorResponse, errorBody);
            }

            @Override
            public void onServerError(Response<ResultData<RecommendList>> response, String errorMessage) {
                super.onServerError(response, errorMessage);
            }

            @Override
            public void onNetworkError(IOException e) {
                super.onNetworkError(e);
            }
        });


        // The call is registered after enqueue has marked it executed, which is what cancelCall
        // checks before cancelling.
        addPendingCall(call);
    }

    public void setRecommendListener(Runnable listener) {
        recommendListener = listener;
    }

    public List<Recommend> getRecommends() {
        synchronized (recommendList) {
            return new ArrayList<>(recommendList);
        }
    }

    public void cancelAll() {
        cancelPendingCalls();
    }

    public void loadHiLocker() {
        Call<HiLockerData<HiLockerInfo>> call = ApiClient.getInstance()
                .getLockerApi(App.getAppContext())
                .getHiLockerData();
        call.enqueue(new ApiClient.ResultCallback<HiLockerData<HiLockerInfo>>() {
            @Override
            public void onSuccess(Response<HiLockerData<HiLockerInfo>> response, HiLockerData<HiLockerInfo> data) {
                // These are the same early returns as for recommendations, and the base URL is
                // passed along for prefixing.
                if (data == null) return;
                if (data.getImages() == null) return;
                if (data.getImages().size() == 0) return;
                cacheHiLockers(data.getBase_url(), data.getImages());
            }
        });
        addPendingCall(call);
    }


    private void cancelCall(Call call) {
        // Only calls that have started and are not yet cancelled get cancel(), so repeating
        // cancelAll does nothing extra.
        if (call.isExecuted() && !call.isCanceled()) {
            call.cancel();
        }
    }


    /**
     * The list is cleared before copying under its own lock, so a null argument leaves the cache
     * empty.
     */
    private void cacheRecommends(List<Recommend> data) {
        synchronized (recommendList) {
            recommendList.clear();
            if (data != null) {
                recommendList.addAll(data);
            }
        }
    }

    private void cacheHiLockers(String baseUrl, List<HiLockerInfo> data) {
        synchronized (hiLockerList) {
            hiLockerList.clear();
            if (data != null) {
                for (HiLockerInfo hilocker : data) {
                    if (hilocker == null) continue;

                    // For example, baseUrl "b/" with image_url "x.png" stores "b/x.png". A null or
                    // empty baseUrl leaves the URL unchanged. The item object itself is modified.
                    if (!TextUtils.isEmpty(baseUrl)) {
                        hilocker.setImage_url(baseUrl + hilocker.getImage_url());
                    }
                    hiLockerList.add(hilocker);
                }
            }
        }
    }

    protected void addPendingCall(Call call) {
        pendingCalls.add(call);
    }
}
