/*
 * Receives the events of upload tasks, each call naming its task by taskId: connection, control
 * reply, progress, and success with its cost time or failure with its codes.
 */
package com.lordaren.karaoke.upload;

/**
 * The progress and result of one upload task.
 */
public interface UploadCallback {
    void onConnected(long taskId, String serverAddress);

    void onControlRsp(long taskId, long uploadRetryCount);

    void onSucceed(long taskId, long costTime);

    void onFailed(long taskId, int result, int retCode, String retDesc, int httpCode, int flowId, String platform, String uploadId);

    void onProgress(long taskId, long transferredSize, long totalSize);
}
