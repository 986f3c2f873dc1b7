// Stand-in for okhttputils' RequestCall (com.zhy:okhttputils is not served), run through okhttp3.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RequestCall {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public Request getRequest() {
        return request;
    }

    /** Runs on the calling thread; the body text, or null when the request fails. */
    public String execute() {
        try (Response response = OkHttpUtils.getOkHttpClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            return response.isSuccessful() && body != null ? body.string() : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** Runs in the background; the callback hears on the main thread. */
    public <T> void execute(final Callback<T> callback) {
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                MAIN.post(() -> callback.onError(call, e, 0));
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code());
                    }
                    final T result = callback.parseNetworkResponse(r, 0);
                    MAIN.post(() -> callback.onResponse(result, 0));
                } catch (final Exception e) {
                    MAIN.post(() -> callback.onError(call, e, 0));
                }
            }
        });
    }
}
