// Stand-in for the okhttputils library (not served): what a request's answer is handed to.
// Java, so that Kotlin subclasses may declare the parameters nullable or not, as the app's do.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {
    /** Turns the answer into the callback's value; runs in the background. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
