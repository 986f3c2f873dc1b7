// Stand-in for okhttputils (com.zhy:okhttputils), which no registry serves. It hands every request
// on to okhttp3: get() builds a GET with query parameters, and the RequestCall runs it.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static volatile OkHttpClient client = new OkHttpClient();

    public static OkHttpClient getOkHttpClient() {
        return client;
    }

    public static void initClient(OkHttpClient okHttpClient) {
        if (okHttpClient != null) {
            client = okHttpClient;
        }
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }
}
