/*
 * Runs each time a track plays or the chapter changes. It switches to effect mode 1 for logged-out
 * users and fetches VIP info when the last update is older than the configured interval and a
 * network connection is present. Every step runs on an app-scope coroutine. Errors are only
 * logged, and onSuccess is always posted on the main thread afterwards, so playback is never held
 * up by this interceptor.
 */
package dalsanex.ixrovik.listen.mediaplayer

import interceptor.MusicInterceptor
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.GsonUtils
import dalsanex.ixrovik.baseutil.utils.NetWorkUtil
import dalsanex.ixrovik.baseutil.utils.appScope
import dalsanex.ixrovik.baseutil.utils.launch
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.listen.book.utils.VipInfoManager
import dalsanex.ixrovik.mediaplayer.base.MusicItem
import dalsanex.ixrovik.mediaplayer.core.InterceptorCallback
import log.LogConfig
import log.LogFactory
import json.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import constants.ResourceIds
import config.RemoteConfigUtils

/**
 * 播放/切章时更新用户vip信息
 */
class UpdateUserVipInfoInterceptor : MusicInterceptor {

    /**
     * The interval is read from remote config on the first intercept and then kept for the life of
     * this instance.
     */
    private val updateInterval by lazy { loadUpdateIntervalConfig() }

    private fun getVipInfo() = VipInfoManager.getVipInfo()

    companion object {
        // A config value of "3" gives 5, "45" gives 45, and a non-numeric value gives 30.
        private fun loadUpdateIntervalConfig(): Int {
            val updateInterval = RemoteConfigUtils.getConfigParam(
                AppContextHolder.getContext(), // Use a default interval of 30 minutes if not configured
                ResourceIds.UPDATE_INTERVAL
            ).toIntOrNull() ?: 30
            return if (updateInterval < 5) 5 else updateInterval // Minimum interval of 5 minutes
        }
    }

    override fun <T> intercept(musicItem: MusicItem<T>, callback: InterceptorCallback) {
        appScope().launch {
            try {
                if (!AccountManager.isLogin()) {
                    // This runs on every intercept for a logged-out user, before the time check.
                    // Logged-in users keep their current mode.
                    PlayerEffectManager.setEffectMode(1)
                }

                val lastUpdateTime = VipInfoManager.getLastUpdateTime()
                val currentTimeMillis = System.currentTimeMillis()
                // Minutes are converted to milliseconds: 30 becomes 1,800,000. With an interval of
                // 30, an update made 31 minutes ago triggers a refresh, while one made exactly 30
                // minutes ago does not.
                if (currentTimeMillis - lastUpdateTime > updateInterval * 60 * 1000) {
                    if (NetWorkUtil.isConnected()) {
                        LogFactory.traceLogger(LogConfig).d("LrLog_Play_Trace", "播放/切章时，更新用户vip信息(lastUpdateTime=${lastUpdateTime},updateInternal=${updateInterval})...")
                        // The returned info is used only in the log line below.
                        val vipInfo = getVipInfo()
                        LogFactory.traceLogger(LogConfig).d("LrLog_Play_Trace", "播放/切章时，更新用户vip信息完成.vipStatus vipInfo=${JsonUtils.toJson(vipInfo)}")
                    } else {
                        LogFactory.traceLogger(LogConfig).d("LrLog_Play_Trace", "播放/切章时，无互联网连接，跳过更新用户vip信息，lastUpdateTime=${lastUpdateTime},updateInternal=${updateInterval}")
                    }
                } else {
                    LogFactory.debugLogger(LogConfig).d("LrLog_Play_Trace", "播放/切章时，未到更新用户vip信息时间，跳过更新用户vip信息，lastUpdateTime=${lastUpdateTime},updateInternal=${updateInterval}")
                }
            } catch (e: Exception) {
                // Any exception is swallowed here, so control still reaches onSuccess.
                LogFactory.traceLogger(LogConfig).e("LrLog_Play_Trace", "播放/切章时，更新用户vip信息发生错误，错误信息：${GsonUtils.toStackTrace(e)}")
            }
            // This is placed outside the try block, so it runs after a refresh, a skip or an error
            // alike.
            withContext(Dispatchers.Main) {
                callback.onSuccess(musicItem)
            }
        }
    }
}
