// Stand-in for xUtils' HttpUtils (com.lidroid.xutils, not served): download(url, target, callback)
// does a real download through OkHttp 3 (with the okhttputils stand-in's "cardsuser.api" rewrite)
// and reports progress, success and failure on the main thread.
package com.lidroid.xutils;

import android.os.Handler;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {

    private final Handler mDelivery = OkHttpUtils.getInstance().getDelivery();

    /**
     * Returns nothing, unlike xUtils, whose download hands back an HttpHandler that can stop it; a
     * download started here always runs until it ends or fails.
     */
    public void download(String url, final String target, final RequestCallBack<File> callBack) {
        Request request = new Request.Builder().url(OkHttpUtils.apiUrl(url)).build();
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callBack, new HttpException(e), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // The status reaches the caller only as the exception's message text;
                        // xUtils' HttpException also carries it as an exception code.
                        fail(callBack, new HttpException(response.code() + ""), response.message());
                        return;
                    }
                    long total = response.body().contentLength();
                    progress(callBack, total, 0);
                    File file = new File(target);
                    long current = 0;
                    long last = System.currentTimeMillis();
                    InputStream in = response.body().byteStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            current += n;
                            if (System.currentTimeMillis() - last >= 1000) {
                                last = System.currentTimeMillis();
                                progress(callBack, total, current);
                            }
                        }
                    } finally {
                        out.close();
                    }
                    progress(callBack, total, current);
                    final ResponseInfo<File> info = new ResponseInfo<>(file);
                    mDelivery.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(info);
                        }
                    });
                } catch (IOException e) {
                    fail(callBack, new HttpException(e), e.getMessage());
                } finally {
                    response.close();
                }
            }
        });
    }

    private void progress(final RequestCallBack<File> callBack, final long total, final long current) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, false);
            }
        });
    }

    private void fail(final RequestCallBack<File> callBack, final HttpException e, final String msg) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(e, msg);
            }
        });
    }
}
