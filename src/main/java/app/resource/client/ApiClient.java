/*
 * Builds one shared Retrofit for the content server and hands out proxies of the three service
 * interfaces from it. getRetrofit reads the base URL property on every call and rebuilds when it
 * no longer matches the built instance, with Gson parsing bodies. Callers enqueue calls with a
 * ResultCallback, which sorts each outcome into one of four handlers and then calls onFinished.
 */
package app.resource.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bralerix.plugin.request.model.HiLockerData;
import com.bralerix.plugin.request.model.HiLockerInfo;
import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.request.model.RecommendList;
import com.bralerix.plugin.request.model.ResultData;
import com.bralerix.plugin.request.model.ThemeList;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit client of the content server (themes, recommendations, lock-screen images). The base
 * URL is the system property "content.server.url", by default the local content server.
 */
public class ApiClient {

    private static final String TAG = "ApiClient";

    private static ApiClient instance;

    private Retrofit retrofit;

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public static String getBaseUrl() {
        // Read on every call, so a property changed at run time takes effect on the next request.
        // Retrofit accepts a base URL only if it ends in "/".
        return System.getProperty("content.server.url", "http://127.0.0.1:8088/");
    }

    /**
     * Rebuilt when the base URL setting changes. Callbacks run on the main thread.
     */
    private synchronized Retrofit getRetrofit(Context context) {
        String baseUrl = getBaseUrl();
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            // The Handler is made once per build and captured by the executor, which posts each
            // callback onto the main looper.
            final Handler handler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            handler.post(command);
                        }
                    })
                    .build();
        }
        return retrofit;
    }

    public CategoryApi getCategoryApi(Context context) {
        // Each call makes a new proxy bound to the current Retrofit, so an interface kept from
        // before a base URL change still goes to the old server.
        return getRetrofit(context).create(CategoryApi.class);
    }

    public LockerApi getLockerApi(Context context) {
        return getRetrofit(context).create(LockerApi.class);
    }

    public ThemeService getService(Context context) {
        return getRetrofit(context).create(ThemeService.class);
    }

    public interface CategoryApi {
        @GET("recommend/list")
        Call<ResultData<RecommendList>> getRecommendList(@Query("key") String key);
    }

    public interface LockerApi {
        @GET("locker/images")
        Call<HiLockerData<HiLockerInfo>> getHiLockerData();
    }

    public interface ThemeService {
        /**
         * Paths are relative to the base URL: getThemeList(2) requests theme/list?page=2 under it.
         */
        @GET("theme/list")
        Call<ResultData<ThemeList>> getThemeList(@Query("page") int page);

        @GET("theme/detail")
        Call<ResultData<Item>> getThemeDetail(@Query("key") String key);
    }

    /**
     * Error body the server sends with a 4xx status.
     */
    public static class ErrorResponse {
        /**
         * Gson fills these from JSON fields of the same names; a field missing from the body stays
         * 0 or null.
         */
        public int code;
        public String msg;
    }

    /**
     * Sorts a Retrofit outcome into success (2xx), client error (4xx), server error (other
     * statuses) and network error, then calls onFinished after every outcome.
     */
    public abstract static class ResultCallback<T> implements Callback<T> {

        /**
         * t is response.body(), which can be null for a 2xx response with no body.
         */
        public abstract void onSuccess(Response<T> response, T t);

        public void onClientError(Response<T> response, ErrorResponse errorResponse, String errorBody) {
            Log.w(TAG, "client error " + response.code() + ": " + errorBody);
        }

        public void onServerError(Response<T> response, String errorMessage) {
            Log.w(TAG, "server error " + response.code() + ": " + errorMessage);
        }

        public void onNetworkError(IOException e) {
            Log.w(TAG, "network error: " + e);
        }

        public void onFinished() {
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            // The finally makes onFinished run even when a handler throws; the exception still
            // propagates after it.
            try {
                if (response.isSuccessful()) {
                    onSuccess(response, response.body());
                } else if (response.code() >= 400 && response.code() < 500) {
                    String errorBody = null;
                    ErrorResponse errorResponse = null;
                    try {
                        // With non-JSON text, errorBody keeps the text and errorResponse stays
                        // null; with no body, both stay null.
                        errorBody = response.errorBody().string();
                        errorResponse = new Gson().fromJson(errorBody, ErrorResponse.class);
                    } catch (Exception e) {
                        // an unreadable error body leaves both null
                    }
                    onClientError(response, errorResponse, errorBody);
                } else {
                    onServerError(response, response.message());
                }
            } finally {
                onFinished();
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            // A malformed body arrives here as a parse exception: it is logged and ends the call.
            if (t instanceof IOException) {
                // An IOException means no usable response arrived, such as a refused connection or
                // a timeout; onFinished follows either branch.
                onNetworkError((IOException) t);
            } else {
                Log.w(TAG, "bad response: " + t);
            }
            onFinished();
        }
    }
}
