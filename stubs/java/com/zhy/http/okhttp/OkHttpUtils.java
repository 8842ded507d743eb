// Stand-in for okhttputils (com.zhy.http.okhttp), which is not served: get()/post() builders
// hand on to OkHttp 3 and answer on the main thread. When the system property
// "cardsuser.api" is set (e.g. http://127.0.0.1:5000), the scheme, host and port of every URL
// are replaced by it, keeping path and query.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static OkHttpUtils mInstance;
    private final OkHttpClient mOkHttpClient;
    private final Handler mDelivery;

    private OkHttpUtils() {
        mOkHttpClient = new OkHttpClient();
        mDelivery = new Handler(Looper.getMainLooper());
    }

    public static synchronized OkHttpUtils getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpUtils();
        }
        return mInstance;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public Handler getDelivery() {
        return mDelivery;
    }

    /** the URL with the scheme/host/port of the "cardsuser.api" setting, if it is set */
    public static HttpUrl apiUrl(String url) {
        HttpUrl u = HttpUrl.get(url);
        String api = System.getProperty("cardsuser.api");
        if (api == null || api.isEmpty()) {
            return u;
        }
        HttpUrl base = HttpUrl.get(api);
        return u.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }

    public void cancelTag(Object tag) {
        for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
