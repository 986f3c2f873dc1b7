/*
 * Bridges an upload task to Java objects: each instance wraps either an UploadDataSource or an
 * UploadCallback, and static methods take such a wrapper and forward to it. The data-side methods
 * (packages, finish responses, server addresses, ports, test addresses, reports, request sending)
 * read mDataSource, and the Task methods read mCallback. Each method therefore works only with a
 * wrapper built by the matching constructor, because the other field stays null. Statics without a
 * wrapper read shared configuration, logging, sequence numbers and DNS. UploadManager passes this
 * class's name to native init and two instances to each upload.
 */
package com.lordaren.karaoke.upload;

import com.tencent.upload.common.UploadConfiguration;
import com.tencent.upload.common.UploadLog;
import com.tencent.upload.protocol.utils.ProtocolUtil;
import com.tencent.wns.service.WnsNativeCallback;

import java.net.InetAddress;

public class UploadNativeCallback {
    public static final String TAG = "Upload";
    /**
     * Level codes accepted by outputLog: 3, 4 and 5 map to info, warn and error.
     */
    public static final int LOG_LEVEL_INFO = 3;
    public static final int LOG_LEVEL_WARN = 4;
    public static final int LOG_LEVEL_ERROR = 5;
    /**
     * Static, so one proxy is shared by every wrapper; setLogProxy replaces it.
     */
    private static LogProxy sLogProxy;
    private UploadDataSource mDataSource;
    private UploadCallback mCallback;

    /**
     * Package-private. UploadManager builds one per upload for its data source, which leaves
     * mCallback null.
     */
    UploadNativeCallback(UploadDataSource source) {
        mDataSource = source;
    }

    /**
     * Built per upload for the result callback, which leaves mDataSource null.
     */
    UploadNativeCallback(UploadCallback callback) {
        mCallback = callback;
    }

    /**
     * 获取当前uid信息
     *
     * @return
     */
    public static long GetUid() {
        return UploadConfiguration.getCurrentUin();
    }

    /**
     * 上传切片结束，专用于处理finish命令返回的数据
     *
     * @param data
     * @return
     */
    public static boolean ProcessFileUploadFinishRsp(UploadNativeCallback uploadNativeCallback, byte[] data) {
        // Returns the data source's verdict on the finish-response bytes, so it needs a
        // data-source wrapper.
        return uploadNativeCallback.mDataSource.processUploadPackageFinishRsp(data);
    }

    /**
     * 构建上传切片请求的包的数据
     *
     * @param first
     * @param blockOffset
     * @return
     */
    public static byte[] GetUploadRequestData(UploadNativeCallback uploadNativeCallback, boolean first, long blockOffset) {
        // first and blockOffset pass to the data source unchanged, and its returned bytes come
        // back as is.
        return uploadNativeCallback.mDataSource.getUploadPackageData(first, blockOffset);
    }

    /**
     * 获取serverIPS
     *
     * @return
     */
    public static String GetConfigServerIPs(UploadNativeCallback uploadNativeCallback) {
        return uploadNativeCallback.mDataSource.getConfigServerIPs();
    }

    /**
     * 获取PORTS端口
     *
     * @return
     */
    public static String GetConfigServerPorts(UploadNativeCallback uploadNativeCallback) {
        return uploadNativeCallback.mDataSource.getConfigServerPorts();
    }

    /**
     * 获取domain
     *
     * @param uploadNativeCallback
     * @return
     */
    public static String GetConfigServerDomain(UploadNativeCallback uploadNativeCallback) {
        return uploadNativeCallback.mDataSource.getConfigServerDomain();
    }

    /**
     * 获取测试IP
     *
     * @param uploadNativeCallback
     * @param testIpIndex
     * @return
     */
    public static String GetTestServerAddr(UploadNativeCallback uploadNativeCallback, int testIpIndex) {
        // testIpIndex is passed through unchanged; the data source decides what an out-of-range
        // index returns.
        return uploadNativeCallback.mDataSource.getTestServerAddr(testIpIndex);
    }

    /**
     * 返回控制信息的数据
     *
     * @param uploadNativeCallback
     * @return
     */
    public static byte[] GetControlInfoData(UploadNativeCallback uploadNativeCallback) {
        return uploadNativeCallback.mDataSource.getControlInfoData();
    }

    /**
     * 返回控制请求包的数据
     *
     * @param uploadNativeCallback
     * @return
     */
    public static byte[] GetControlRequestData(UploadNativeCallback uploadNativeCallback) {
        return uploadNativeCallback.mDataSource.getControlPackageData();
    }

    /**
     * 获取通用配置
     *
     * @param url
     * @param defaultValue
     * @return
     */
    public static String GetCommonConfig(String url, String defaultValue) {
        return UploadConfiguration.getUploadCommonConfig(url, defaultValue);
    }

    public static void outputLog(int level, String msg) {
        // Any level other than 3, 4 or 5 is dropped without logging.
        switch (level) {
            case LOG_LEVEL_INFO:
                UploadLog.i(TAG, msg);
                break;
            case LOG_LEVEL_WARN:
                UploadLog.w(TAG, msg);
                break;
            case LOG_LEVEL_ERROR:
                UploadLog.e(TAG, msg);
                break;
        }
    }

    public static void setLogProxy(LogProxy proxy) {
        sLogProxy = proxy;
    }

    public static boolean IsAppBackground() {
        return UploadConfiguration.isAppBackground();
    }

    public static String GetSeqNo() {
        // Takes the next value from the shared request sequence and returns it in decimal, so each
        // call yields a new number.
        return Integer.toString(ProtocolUtil.nextRequestSequence());
    }

    /**
     * 获取单个属性
     *
     * @param key
     * @return
     */
    public static String getSingleFeatureByKey(String key) {
        return WnsNativeCallback.getSingleFeatureByKey(key);
    }

    /**
     * 获取domain的ip
     *
     * @param domain
     * @return
     */
    public static String getDomainIp(String domain) {
        try {
            // getByName does a blocking lookup on the calling thread. A literal address comes back
            // as itself, and any failure, such as an unknown host, yields null instead of
            // throwing.
            return InetAddress.getByName(domain).getHostAddress();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @param uploadNativeCallback
     * @param errorCode            c端回调的错误码
     * @param errorMsg             c端回调的错误信息
     * @param msgType              该错误的反馈类型
     */
    public static void Report(UploadNativeCallback uploadNativeCallback, int errorCode, String errorMsg, int msgType) {
        uploadNativeCallback.mDataSource.report(errorCode, errorMsg, msgType);
    }

    /**
     * 发送上传切片请求
     *
     * @param taskId
     * @param path
     * @param data
     * @return
     */
    public static boolean SendQnuRequest(UploadNativeCallback uploadNativeCallback, int taskId, String path, byte[] data) {
        return uploadNativeCallback.mDataSource.sendQnuRequest(taskId, path, data);
    }

    /**
     * 返回回调
     */
    public static void TaskOnConnected(UploadNativeCallback uploadNativeCallback, long taskId, String serverAddress) {
        // From here on, the Task methods need a wrapper built with an UploadCallback; with a
        // data-source wrapper, mCallback is null and the call throws NullPointerException.
        uploadNativeCallback.mCallback.onConnected(taskId, serverAddress);
    }

    /**
     * 返回回调
     *
     * @param taskId
     * @param uploadRetryCount
     */
    public static void TaskOnControlRsp(UploadNativeCallback uploadNativeCallback, long taskId, long uploadRetryCount) {
        uploadNativeCallback.mCallback.onControlRsp(taskId, uploadRetryCount);
    }

    /**
     * 返回回调
     */
    public static void TaskOnSucceed(UploadNativeCallback uploadNativeCallback, long taskId, long costTime) {
        uploadNativeCallback.mCallback.onSucceed(taskId, costTime);
    }

    /**
     * 返回回调
     *
     * @param taskId
     * @param result
     * @param retCode
     * @param retDesc
     * @param httpCode
     * @param flowId
     * @param platform
     * @param uploadId
     */
    public static void TaskOnFailed(UploadNativeCallback uploadNativeCallback, long taskId, int result, int retCode, String retDesc, int httpCode, int flowId, String platform, String uploadId) {
        // All eight failure details reach the callback in the same order they arrive.
        uploadNativeCallback.mCallback.onFailed(taskId, result, retCode, retDesc, httpCode, flowId, platform, uploadId);
    }

    /**
     * 返回回调
     */
    public static void TaskOnProgress(UploadNativeCallback uploadNativeCallback, long taskId, long transferredSize, long totalSize) {
        uploadNativeCallback.mCallback.onProgress(taskId, transferredSize, totalSize);
    }

    /**
     * 返回回调
     *
     * @param taskId
     */
    public static void TaskCanceled(UploadNativeCallback uploadNativeCallback, long taskId, int status, int errorCode) {
        uploadNativeCallback.mCallback.onCanceled(taskId, status, errorCode);
    }

    /**
     * 返回任务状态改变
     *
     * @param uploadNativeCallback
     * @param taskId
     * @param state
     */
    public static void TaskStateChanged(UploadNativeCallback uploadNativeCallback, long taskId, int state) {
        uploadNativeCallback.mCallback.onStateChanged(taskId, state);
    }

    /**
     * Declares no methods; setLogProxy only stores an instance in sLogProxy.
     */
    public interface LogProxy {
    }
}
