/*
 * Wraps a native upload library behind a lazily created singleton that forwards Java calls to
 * static native methods. The static initializer loads the native libraries. init registers the
 * callback class name with native code and subscribes to network changes. upload checks its
 * arguments and then starts a native task; the returned id is what cancelTask and getUploadSpeed
 * take. Each upload wraps its data source and its result callback in two separate
 * UploadNativeCallback objects. The CRC helpers skip the native call on empty input.
 */
package com.lordaren.karaoke.upload;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.base.os.Native;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.base.os.info.NetworkState;
import com.tencent.base.os.info.NetworkStateListener;
import com.tencent.wns.service.WnsNativeCallback;

public class UploadManager implements NetworkStateListener {

    /**
     * Set only after native init succeeds and the listener is registered, so a failed init leaves
     * it false and the next init call tries again.
     */
    private volatile boolean initialized = false;

    static {
        // The libraries load in this order once per class load, with the shared C++ runtime first.
        // Any Exception is logged and swallowed, so the class still loads and later native calls
        // depend on whether loading worked.
        try {
            Native.loadLibrary("c++_shared");
            Native.loadLibrary("netbase");
            Native.loadLibrary("upload");
        } catch (Exception e) {
            Log.e("WnsNativeTag", "load lib WnsLiteNetwork fail");
        }
    }


    /**
     * 初始化APP
     *
     * @return
     */
    private static native boolean nativeInitApp(String UploadNativeCallback);

    /**
     * 取消某个任务
     *
     * @param taskId
     */
    private static native void nativeCancelTask(long taskId, int i);

    /**
     * 取消所有任务
     */
    private static native void nativeCancelAllTask(int i);

    /**
     * @param encode        是否是加密的流程
     * @param filePath      文件路径1
     * @param fileBytes     文件数据1
     * @param fileName      文件名称
     * @param fileSize      文件大小
     * @param rpcPort       Rpc服务端口
     * @param compressRatio 压缩率
     * @param retryTimes    重试次数
     * @param biz_name      业务名
     * @param biz_alg       加密算法
     * @param biz_seq       加密序列
     * @param biz_callback  加密回调
     * @param biz_ext       业务扩展信息
     * @param timeStamp     时间戳
     * @param traceId       trace_Id
     * @param dynamicFileId 云办公cgi请求的uploadFileId
     * @param timeout       图片压缩超时时间
     * @return
     */
    private static native long nativeUpload(boolean encode,
                                            UploadNativeCallback mNativeCallback,
                                            String filePath,
                                            byte[] fileBytes,
                                            byte[] fileBytes2,
                                            String fileName,
                                            long fileSize,
                                            int rpcPort,
                                            int compressRatio,
                                            int retryTimes,
                                            String biz_name,
                                            String biz_alg,
                                            String biz_seq,
                                            String biz_callback,
                                            String biz_ext,
                                            int timeStamp,
                                            String traceId,
                                            String dynamicFileId,
                                            int timeout,
                                            UploadNativeCallback mCallback
    );

    /**
     * 获取上传文件Crc64
     *
     * @param data
     * @return
     */
    private static native String nativeCrc64Data(byte[] data);

    public static String computeCrc64Data(byte[] data) {
        // Null and zero-length arrays return null without entering native code, so callers must
        // handle a null checksum.
        if (data != null && data.length != 0) {
            return nativeCrc64Data(data);
        } else {
            return null;
        }
    }

    /**
     * 获取上传文件Crc64
     *
     * @param filePath
     * @return
     */
    private static native String nativeCrc64File(String filePath);

    public static String computeCrc64File(String data) {
        // TextUtils.isEmpty treats null and "" alike, so both yield null; a non-empty path goes
        // straight to native code.
        if (TextUtils.isEmpty(data)) {
            return null;
        } else {
            return nativeCrc64File(data);
        }
    }

    /**
     * 获取上传速度
     *
     * @param taskId
     * @return
     */
    private static native long nativeGetUploadSpeed(long taskId);

    public long getUploadSpeed(long taskId) {
        return nativeGetUploadSpeed(taskId);
    }

    private static native void nativeSetUploadSpeedLimit(int maxSpeedKBytes);


    private static native void nativePostNotification(String name, String paramString);

    private static native void nativeSwitchServer(int timeAxisType);

    private static native void nativeNotifyQnuRequestResult(final long taskId, final int errorCode, final int errorType, final int responseCode, final String responseText, final byte[] data);

    private static volatile UploadManager INSTANCE = null;

    public static void notifyQnuRequestResult(long taskId, int errorCode, int errorType, int responseCode, String responseText, byte[] data) {
        nativeNotifyQnuRequestResult(taskId, errorCode, errorType, responseCode, responseText, data);
    }

    public void setUploadSpeedLimit(int maxSpeedKBytes) {
        nativeSetUploadSpeedLimit(maxSpeedKBytes);
    }

    public boolean init() {
        // Repeated calls return true at once, which also keeps the network listener from being
        // added twice.
        if (initialized) {
            return true;
        }

        // Passes the slash-separated JNI form of UploadNativeCallback's class name. On false,
        // nothing is registered and initialized stays false.
        if (!nativeInitApp("com/lordaren/karaoke/upload/UploadNativeCallback")) {
            return false;
        }

        // Added before initialized is set; from here on, onNetworkStateChanged pushes each change
        // to native code.
        NetworkDash.addListener(this);

        initialized = true;

        return true;
    }

    public void cancelTask(long taskId, int status) {
        nativeCancelTask(taskId, status);
    }

    public void cancelAllTasks(int status) {
        nativeCancelAllTask(status);
    }

    public void switchServer(int appId) {
        nativeSwitchServer(appId);
    }

    @Override
    public void onNetworkStateChanged(NetworkState lastState, NetworkState newState) {
        // Only newState is forwarded, converted by WnsNativeCallback and posted under the name
        // "networkstatus".
        nativePostNotification("networkstatus", WnsNativeCallback.networkStatusToNative(newState));
    }

    /**
     * 外部接口
     *
     * @param mDataSource
     * @param filePath
     * @param fileBytes
     * @param fileName
     * @param fileSize
     * @param rpcPort
     * @param compressRatio
     * @param retryTimes
     * @param biz_name
     * @param biz_alg
     * @param biz_seq
     * @param biz_callback
     * @param biz_ext
     * @param timeStamp
     * @param traceId
     * @param dynamicFileId
     * @param fileType
     * @param callback
     * @return
     */
    public long upload(boolean encode,
                       UploadDataSource mDataSource,
                       String filePath,
                       byte[] fileBytes,
                       byte[] fileBytes2,
                       String fileName,
                       long fileSize,
                       int rpcPort,
                       int compressRatio,
                       int retryTimes,
                       String biz_name,
                       String biz_alg,
                       String biz_seq,
                       String biz_callback,
                       String biz_ext,
                       int timeStamp,
                       String traceId,
                       String dynamicFileId,
                       int fileType,
                       UploadCallback callback
    ) {
        // && binds tighter than ||, so the source check fails only when the path is empty and the
        // byte array is also null or empty. For example, filePath "song.m4a" with fileBytes null
        // passes, while a null path with a zero-length array returns -1. A positive fileSize, a
        // data source, a file name and a callback are also required.
        if (mDataSource == null || TextUtils.isEmpty(filePath) && (fileBytes == null || fileBytes.length == 0) ||
                fileSize <= 0 || TextUtils.isEmpty(fileName) || callback == null) {
            return -1L;
        }
        // Two wrappers are built. The first holds only the data source, whose UploadNativeCallback
        // methods supply request data and server config. The last holds only the callback, which
        // receives task events. The returned long is the task id.
        return nativeUpload(
                encode,
                new UploadNativeCallback(mDataSource),
                filePath,
                fileBytes,
                fileBytes2,
                fileName,
                fileSize,
                rpcPort,
                compressRatio,
                retryTimes,
                biz_name,
                biz_alg,
                biz_seq,
                biz_callback,
                biz_ext,
                timeStamp,
                traceId,
                dynamicFileId,
                fileType,
                new UploadNativeCallback(callback)
        );
    }

    /**
     * Double-checked locking: the manager is built and init runs on a local variable before it is
     * published to the volatile INSTANCE, so other threads never see it earlier. The instance is
     * stored whatever init returns.
     */
    public static UploadManager getInstance() {
        if (INSTANCE == null) {
            synchronized (UploadManager.class) {
                if (INSTANCE == null) {
                    UploadManager manager = new UploadManager();
                    manager.init();
                    INSTANCE = manager;
                }
            }
        }
        return INSTANCE;
    }
}
