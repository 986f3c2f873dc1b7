/*
 * Decides on each timer tick whether to upload playback exception logs, using parameters parsed
 * once from remote config at construction. When enabled, a tick first records the player's buffer
 * position on an IO coroutine. It then switches to the main thread and checks, in order, for new
 * logs, a matching channel, the version flag and the minimum interval. Only then does it save the
 * upload time and start the upload. onTrigger runs the same path, and onStop flushes buffered
 * logger output.
 */
package dalsanex.ixrovik.home.receiver.callback

import android.os.SystemClock
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.ChannelUtils
import dalsanex.ixrovik.baseutil.utils.GlobalVariableUtil
import dalsanex.ixrovik.baseutil.utils.KeyValueStore
import dalsanex.ixrovik.baseutil.utils.ioScope
import dalsanex.ixrovik.baseutil.utils.launchSafe
import dalsanex.ixrovik.commonlib.utils.LoggerHelper
import dalsanex.ixrovik.home.model.LoggerUploadParam
import dalsanex.ixrovik.listen.common.utils.LogUploadManager
import dalsanex.ixrovik.mediaplayer.utils.PlayerCallbackRegistry
import com.google.gson.reflect.TypeToken
import config.RemoteConfigUtils
import json.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.LogConfig
import logging.LogFactory
import player.PlayerManager
import upload.UploadResultListener

/**
 * 上报日志
 */
class LoggerUploadTTCallback : PlayerCallbackRegistry.PlayerCallback, UploadCallback {
    private val tag = "LrLog_LoggerUploadTTCallback"
    /**
     * Stays at the default when the config is missing or fails to parse.
     */
    private var uploadParam = LoggerUploadParam.getDefault()
    /**
     * Multiplier turning uploadParam.interval into milliseconds, so the interval is in minutes.
     */
    private var intervalMs = 60000 //60秒钟

    init {
        //解析获取logger上报的参数
        val json = RemoteConfigUtils.getParam(AppContextHolder.getContext(), "param_logger_upload")
        if (json != null) {
            JsonParser().fromJson<LoggerUploadParam>(json, object : TypeToken<LoggerUploadParam>() {}.type)?.let {
                uploadParam = it
                // The global cache file count is only updated when parsing succeeds.
                GlobalVariableUtil.getInstance().cacheFileCount = it.cacheFileCount //缓存文件的数量
            }
        }
    }

    /**
     * 需根据服务端下发的参数来定当前是否可以上报日志
     */
    override fun onTick(disposableS: io.reactivex.disposables.a?) {
        // The enable check runs before any coroutine starts, so a disabled config also skips
        // buffer-position logging.
        if (!uploadParam.isOpen) {//是否开启上报
            LogFactory.getLogger(LogConfig.TOGGLE).d(tag, "未启用logger上报")
            return
        }
        ioScope().launchSafe {
            logBufferPositions(uploadParam.onlyLoadingOrPlayingPrint)
            withContext(Dispatchers.Main) {
                //是否存在新增异常播放日志
                if (!LoggerHelper.hasNewLog()) {
                    LogFactory.getLogger(LogConfig.TOGGLE).d(tag, "无新增播放异常日志")
                    // Leaves only the main-thread block; the buffer position has already been
                    // logged.
                    return@withContext
                }

                //渠道是否符合
                if (uploadParam.channel != null &&
                    uploadParam.channel!!.isNotEmpty() &&
                    !uploadParam.channel.equals(
                        ChannelUtils.getChannel(
                            AppContextHolder.getContext()
                        ), true)) {
                    return@withContext
                }

                //版本是否大于
                if (!uploadParam.isOverThanVersion) {
                    return@withContext
                }

                //上报的时间间隔控制
                val timeC = SystemClock.elapsedRealtime()
                // With no stored time the default is 0, so the elapsed time equals device uptime
                // and no upload happens until uptime exceeds the interval.
                val uploadTime = KeyValueStore.getInstance().getLong("pref_key_logger_upload_update_time", 0L)
                logStatus(
                    tag,
                    "timeC=${timeC - uploadTime}" +
                            " 播放日志上报时间间隔=${uploadParam.interval}" +
                            " 上一次上报的时间点=$uploadTime"
                )
                // Skips while within the interval, e.g. interval 5 gives 300000 ms; last 1000000,
                // now 1200000, difference 200000 is under 300000, so skip. A null interval gives
                // 660 × 60000 = 39600000 ms. If now is earlier than the stored time, the check
                // passes and the upload proceeds.
                if (timeC >= uploadTime && timeC - uploadTime < (uploadParam.interval ?: 660) * intervalMs) {
                    return@withContext
                }
                logStatus(tag, "准备上传播放日志")

                //上报logger异常日志
                KeyValueStore.getInstance().putLong("pref_key_logger_upload_update_time", timeC)
                LogUploadManager.uploadLoggerLogs(null, object : UploadResultListener {
                    override fun onComplete(msg: String) {
                        LogFactory.getLogger(LogConfig.TOGGLE)
                            .d(tag, " uploadLoggerLogs onComplete msg=$msg")
                    }

                    override fun onError(msg: String) {
                        LogFactory.getLogger(LogConfig.TOGGLE)
                            .d(tag, " uploadLoggerLogs onError msg=$msg")
                    }
                })
            }
        }
    }

    //记录播放器的缓冲位置
    private fun logBufferPositions(onlyPrintIfLoadingOrPlaying: Boolean) {
        val playerManager = PlayerManager.getInstance().getPlayerController() ?: return
        // With the flag set, an idle player (neither loading nor playing) logs nothing.
        if (onlyPrintIfLoadingOrPlaying && !playerManager.isLoading && !playerManager.isPlaying) {
            return
        }

        val curPos = playerManager.getCurrentPosition()
        val bufferPos = playerManager.getBufferedPosition()
        val duration = playerManager.duration
        LoggerHelper.log(tag, "logPlayerBufferPos  curPos=$curPos bufferPos=$bufferPos duration=$duration")
    }

    // 状态日志输出已关闭
    private fun logStatus(tag: String, info: String?) {
    }

    override fun onTrigger() {
        // Passes null because onTick never reads its disposable argument.
        onTick(null)
    }

    override fun onStop() {
        LoggerHelper.flush()
    }
}
