// Stand-in for the upload SDK's manager (the maker's code and upload server, not served): each task
// POSTs the file to <server>/qnu/upload through okhttp, where the backend setting (app.backend) points
// the host, hands the answer's bytes to the data source and reports success or failure.
package com.tencent.upload.qnu;

import com.lordaren.karaoke.upload.UploadCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class QnuUploadManager {
    private static final QnuUploadManager INSTANCE = new QnuUploadManager();
    private static final String SERVER = "http://upload.server/qnu/upload";

    private final AtomicLong nextTask = new AtomicLong(1);
    private final Map<Long, Call> calls = new ConcurrentHashMap<>();
    private volatile String appId;

    public static QnuUploadManager getInstance() {
        return INSTANCE;
    }

    public void init(Object appId, Object logProxy, Object config) {
        this.appId = String.valueOf(appId);
    }

    public long upload(String filePath, int fileType, int bizId, String fileId, String content,
                       QnuDataSource dataSource, UploadCallback callback) {
        long taskId = nextTask.getAndIncrement();
        File file = new File(filePath);
        String url = SERVER + "?appId=" + appId + "&fileType=" + fileType + "&bizId=" + bizId
                + (fileId == null ? "" : "&fileId=" + fileId);
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(file, MediaType.parse("application/octet-stream"))).build();
        Call call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
        calls.put(taskId, call);
        new Thread(() -> {
            long start = System.currentTimeMillis();
            try (Response response = call.execute()) {
                byte[] body = response.body() == null ? new byte[0] : response.body().bytes();
                if (!response.isSuccessful() || (dataSource != null && !dataSource.processUploadPackageFinishRsp(body))) {
                    fail(callback, taskId, response.code(), "upload answered " + response.code());
                } else if (callback != null) {
                    callback.onProgress(taskId, file.length(), file.length());
                    callback.onSucceed(taskId, System.currentTimeMillis() - start);
                }
            } catch (Exception e) {
                fail(callback, taskId, 0, String.valueOf(e.getMessage()));
            } finally {
                calls.remove(taskId);
            }
        }, "qnu-upload-" + taskId).start();
        return taskId;
    }

    private static void fail(UploadCallback callback, long taskId, int httpCode, String desc) {
        if (callback != null) {
            callback.onFailed(taskId, -1, -1, desc, httpCode, 0, "", "");
        }
    }

    public void cancel(long taskId) {
        Call call = calls.remove(taskId);
        if (call != null) {
            call.cancel();
        }
    }
}
