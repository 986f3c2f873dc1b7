// Stand-in for the maker's WNS SDK (com.tencent.wns, not served): sends a command's bytes over
// the WNS channel. Here the channel is plain HTTP through the app's okhttp client: a POST of the
// bytes to the WNS host path /wns/<command>, which the server host setting
// (OkHttpUtils.BACKEND_PROPERTY) points at this machine's backend stand-in.
package com.tencent.wns.transfer;

import com.tencent.wns.client.WnsClient;
import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.ipc.RemoteData;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SenderManager {
    public static final String WNS_HOST = "https://wns.app.example";
    /** WNS code of a request that never got an answer. */
    public static final int CODE_NETWORK_ERROR = 515;

    private final WnsClient client;

    public SenderManager(WnsClient client) {
        this.client = client;
    }

    public void transfer(String cmd, byte[] data, String mediaType, int timeoutMs, String traceId,
            RemoteCallback.TransferCallback callback) {
        post(WNS_HOST + "/wns/" + cmd, data, mediaType, timeoutMs, traceId, callback);
    }

    public void post(String url, byte[] data, String mediaType, int timeoutMs, String traceId,
            RemoteCallback.TransferCallback callback) {
        try {
            send(url, data, mediaType, timeoutMs, traceId, callback);
        } catch (IOException e) {
            callback.onTransferFinished(new RemoteData.TransferResult(CODE_NETWORK_ERROR, 0, e.toString(), null));
        }
    }

    private void send(String url, byte[] data, String mediaType, int timeoutMs, String traceId,
            RemoteCallback.TransferCallback callback) throws IOException {
        OkHttpClient http = OkHttpUtils.getInstance().getOkHttpClient().newBuilder()
                .callTimeout(timeoutMs, TimeUnit.MILLISECONDS).build();
        Request.Builder builder = new Request.Builder().url(url)
                .post(RequestBody.create(data == null ? new byte[0] : data, MediaType.parse(mediaType)));
        if (traceId != null) {
            builder.header("X-Trace-Id", traceId);
        }
        if (client != null && client.getClient() != null && client.getClient().getQua() != null) {
            // A header carries ASCII only: the QUA (which names the app) goes percent-encoded.
            builder.header("X-Qua", java.net.URLEncoder.encode(client.getClient().getQua(), "UTF-8"));
        }
        http.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onTransferFinished(new RemoteData.TransferResult(CODE_NETWORK_ERROR, 0, e.toString(), null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] body = response.body() == null ? null : response.body().bytes();
                if (response.isSuccessful()) {
                    callback.onTransferFinished(new RemoteData.TransferResult(0, 0, null, body));
                } else {
                    callback.onTransferFinished(new RemoteData.TransferResult(response.code(), 0, response.message(), null));
                }
                response.close();
            }
        });
    }
}
