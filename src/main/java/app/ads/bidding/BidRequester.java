/*
 * Sends the HTTP requests of the bidding flow on a shared thread pool and delivers each outcome to
 * a BidCallback on that pool thread. requestAd issues a GET and passes the raw body through;
 * postAd sends an OXRequest as JSON and parses the reply into a BidResult. setContext must run
 * first, because it stores the Context that postAd hands to OXRequest.toJson and loads the
 * User-Agent header that both methods send. Both use 2000 ms connect and read timeouts.
 */
package app.ads.bidding;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import kk.octopusx.OXRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class BidRequester {

    private static BidRequester instance;
    private ScheduledExecutorService executor;
    private Context context;
    private String userAgent;

    /**
     * API 17 and later read the default agent without a WebView, and older releases create one to
     * query it; either path falls back to the literal "User-Agent" when it throws.
     */
    private void loadUserAgent(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(context);
            } catch (Exception ex) {
                userAgent = "User-Agent";
            }
        } else {
            try {
                WebView webView = new WebView(context);
                userAgent = webView.getSettings().getUserAgentString();
            } catch (Exception ex) {
                userAgent = "User-Agent";
            }
        }
    }

    /**
     * Created on first call and shared with BidResult.fireClickTrackers.
     */
    public static BidRequester getInstance() {
        if (instance == null) {
            instance = new BidRequester();
        }

        return instance;
    }

    /**
     * The 10-thread pool is created on first use and then reused by every request.
     */
    private ScheduledExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newScheduledThreadPool(10);
        }

        return executor;
    }

    /**
     * Until this runs, userAgent and context stay null, so requests carry a null User-Agent value
     * and postAd passes a null Context to toJson.
     */
    public void setContext(Context context) {
        this.context = context;
        loadUserAgent(context);
    }

    /**
     * 上报
     */
    public void requestAd(final String url, final AdRequestParams params, final BidCallback<String> callback) {
        // callback may be null, as fireClickTrackers passes it, and then the body is not read at
        // all. Outcomes: status 200 with a non-empty body gives onSuccess(body), an empty body or
        // any other status gives ERROR_NO_DATA, and an IOException gives ERROR_NETWORK with its
        // message.
        getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    // A null params leaves the url unchanged; an empty url throws
                    // IllegalArgumentException, which the IOException catch does not cover.
                    String requestUrl = buildUrl(url, params);
                    URL url = new URL(requestUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(2000);
                    connection.setReadTimeout(2000);
                    connection.setDoInput(true);
                    connection.setRequestMethod("GET");
                    connection.addRequestProperty("User-Agent", userAgent);
                    connection.connect();

                    int responseCode = connection.getResponseCode();
                    if (callback != null) {
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            InputStream inputStream = connection.getInputStream();
                            if (inputStream != null) {
                                String content = readStream(inputStream);
                                if (TextUtils.isEmpty(content)) {
                                    callback.onError(AdErrorCode.ERROR_NO_DATA, "response data null");
                                } else {
                                    callback.onSuccess(content);
                                }
                            } else {
                                callback.onError(AdErrorCode.ERROR_NO_DATA, "response data null");
                            }
                        } else {
                            callback.onError(AdErrorCode.ERROR_NO_DATA, "server response error");
                        }
                    }
                } catch (IOException ex) {
                    if (callback != null) {
                        callback.onError(AdErrorCode.ERROR_NETWORK, ex.getMessage());
                    }
                } finally {
                    if (connection != null) {
                        // disconnect runs whether the request finished or threw.
                        connection.disconnect();
                    }
                }
            }
        });
    }

    /**
     * callback must be non-null, since unlike requestAd it is called without a check. A non-200
     * status goes to onError as the HTTP code and reason phrase, so callers receive HTTP statuses
     * and AdErrorCode values through the same parameter.
     */
    public void postAd(final String url, final AdRequestParams params, final OXRequest request, final BidCallback<BidResponse> callback) {
        getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    String requestUrl = buildUrl(url, params);
                    URL url = new URL(requestUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(2000);
                    connection.setReadTimeout(2000);
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setUseCaches(false);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setRequestProperty("User-Agent", userAgent);
                    // A null request skips writing a body.
                    if (request != null) {
                        DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
                        // The body is the UTF-8 bytes of the JSON text, built with the Context
                        // stored by setContext.
                        dos.write(request.toJson(context).getBytes("UTF-8"));
                        dos.flush();
                        dos.close();
                    }

                    int responseCode = connection.getResponseCode();
                    String responseMessage = connection.getResponseMessage();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        // Parsing and callback delivery happen on this pool thread.
                        parseNativeAd(connection.getInputStream(), callback);
                    } else {
                        callback.onError(responseCode, responseMessage);
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                    callback.onError(AdErrorCode.ERROR_NETWORK, ex.getMessage());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    /**
     * A null args returns the url as given; a null or empty url throws IllegalArgumentException
     * before any connection is opened.
     */
    private String buildUrl(String url, AdRequestParams args) throws IllegalArgumentException {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url is null");
        }

        StringBuffer sbUrl = new StringBuffer();
        sbUrl.append(url);
        if (args != null) {
            // request parameters are not supported
            args.getUrl();
            throw null;
        }
        return sbUrl.toString();
    }

    /**
     * Expects a body shaped as {code, msg, data:{adType, nativeAd:{native:{...}}}}. A non-zero
     * code goes to onError with the server's code and msg, and code 0 with adType "native" parses
     * data.nativeAd.native into a BidResult; another adType is ERROR_PARSE. Missing keys or wrong
     * value types raise JSONException, which is reported as ERROR_PARSE with "content parse
     * error".
     */
    private <T> void parseNativeAd(InputStream inputStream, BidCallback<BidResponse> callback) {
        try {
            String response = readStream(inputStream);
            try {
                JSONObject origin = new JSONObject(response);
                // msg is required even on success, because getString throws when the key is
                // absent.
                int code = origin.getInt("code");
                String message = origin.getString("msg");
                if (code != 0) {
                    callback.onError(code, message);
                } else {
                    JSONObject content = origin.getJSONObject("data");
                    if (content == null) {
                        callback.onError(AdErrorCode.ERROR_PARSE, "resp data null");
                    } else {
                        String adType = content.getString("adType");
                        if (adType.equals("native")) {
                            // Both nativeAd and its native member must be JSON objects, otherwise
                            // the casts throw ClassCastException.
                            JSONObject adData = (JSONObject) (((JSONObject) content.get("nativeAd")).get("native"));
                            BidResult result = BidResult.parse(adData);
                            if (result != null) {
                                callback.onSuccess(result);
                            } else {
                                callback.onError(AdErrorCode.ERROR_PARSE, "native parse error");
                            }
                        } else {
                            callback.onError(AdErrorCode.ERROR_PARSE, "unsupported ad type");
                        }
                    }
                }
            } catch (JSONException ex) {
                callback.onError(AdErrorCode.ERROR_PARSE, "content parse error");
            }
        } catch (IOException e) {
            callback.onError(AdErrorCode.ERROR_NETWORK, e.getMessage());
        }
    }

    /**
     * Reads the whole stream in 1024-char chunks using the platform default charset; a 2500-char
     * body takes reads of 1024, 1024 and 452 chars before read returns -1.
     */
    private String readStream(InputStream is) throws IOException {
        StringBuilder content = new StringBuilder();
        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader reader = new BufferedReader(isr);
        int length = 1024;
        char[] charBuffer = new char[length];
        while (true) {
            int count = reader.read(charBuffer);
            if (count == -1) {
                break;
            }
            content.append(charBuffer, 0, count);
        }
        return content.toString();
    }
}
