/*
 * Decides whether a downloaded chapter may be played for a globally free user by marking flags in
 * the item's extraMap before handing it on through the interceptor callback. intercept filters out
 * items it does not handle, then on an IO coroutine loads the book detail, from the server when a
 * network is available or from the local cache otherwise. If the download needs offline
 * authorization, it either applies the offline-state rules directly (no network) or asks the
 * server first (checkOfflineAuth). In every branch shown, proceed is called once, on the main
 * dispatcher after the coroutine starts.
 */
package dalsanex.ixrovik.listen.mediaplayer

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import bg.Interceptor
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.NetWorkUtil
import dalsanex.ixrovik.baseutil.utils.ioScope
import dalsanex.ixrovik.baseutil.utils.launchCoroutine
import dalsanex.ixrovik.commonlib.freeglobal.FreeGlobalManager
import dalsanex.ixrovik.lib.download.entity.DownloadAudioBean
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.listen.book.server.ServerInterfaceManager
import dalsanex.ixrovik.listen.usercenter.server.DownloadTaskService
import dalsanex.ixrovik.mediaplayer.base.MusicItem
import dalsanex.ixrovik.mediaplayer.core.InterceptorCallback
import cl.LogConfig
import cl.LogFactory
import j7.ResourceDataCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import o40.JsonSerializer
import r2.ServerTime

/**
 * 拦截已下载的媒体资源，配置在线、离线状态，用于判定是否可以播放；
 * 走鉴权的离线资源会在内部发起异步接口调用。
 */
class DownloadOfflineInterceptor : Interceptor {

    override fun <T> intercept(item: MusicItem<T>?, callback: InterceptorCallback?) {
        // Preload items and users who are not globally free pass through untouched.
        if (item?.type == "preLoad" || !FreeGlobalManager.isGlobalFreeUser()) {
            callback?.proceed(item)
            return
        }

        val data = item?.data
        if (item == null || data !is ResourceChapterItem) {
            callback?.proceed(item)
            return
        }

        // Only a Boolean true here counts; a missing key or false passes the item through.
        val isSkip = item.extraMap["isDownloaded"] //是否是下载资源
        if (isSkip != true) {
            callback?.proceed(item)
            return
        }

        ioScope().launchCoroutine {
            val detail = if (NetWorkUtil.isNetworkAvailable()) {
                val response = ServerInterfaceManager.getResourceDetailPage(256, data.parentId, data.parentType.toServerType(), 1, 0)
                when {
                    // A successful status with no data yields a detail with onlineState 1, which
                    // applyOfflineState later treats as playable.
                    response != null && response.status == 1 && response.data == null -> {
                        ResourceDetail().apply {
                            this.onlineState = 1
                        }
                    }

                    // With no response the detail stays null, so none of the detail-based rules in
                    // applyOfflineState can match.
                    response == null -> null
                    else -> response.data?.detail
                }
            } else {
                ResourceDataCache.getDetailPageModel(data.parentType.toServerType(), data.parentId)?.detail
            }

            val needAuth = withContext(Dispatchers.IO) {
                DownloadTaskService.isOfflineAuthRequired(item, detail = detail)
            }
            if (needAuth) {
                // Network is checked again: without it the server cannot be asked, so only the
                // locally known state decides.
                if (!NetWorkUtil.isNetworkAvailable()) {
                    withContext(Dispatchers.Main) {
                        applyOfflineState(item, data, callback, detail)
                    }
                } else {
                    checkOfflineAuth(item, data, callback, detail)
                }
            } else {
                withContext(Dispatchers.Main) {
                    callback?.proceed(item)
                }
            }
        }
    }

    /**
     * Only 2 stays 2; any other type, such as 0 or 3, maps to 1.
     */
    private fun Int.toServerType() = if (this == 2) 2 else 1

    private fun <T> applyOfflineState(item: MusicItem<T>?, data: ResourceChapterItem, callback: InterceptorCallback?, detail: ResourceDetail?) {
        // A missing offlineTime becomes 0, which keeps the waitOffline rule below from matching.
        val lastOnlineStateTime = detail?.offlineTime ?: 0L
        item?.extraMap?.put("onlineState", detail?.onlineState)
        item?.extraMap?.put("offlineTime", detail?.offlineTime)
        item?.extraMap?.put("waitOffline", detail?.waitOffline)

        val missionId = DownloadAudioBean.createMissionId(data.parentType, data.parentId, data.chapterId)
        val record = DownloadTaskService.getRecord(missionId)
        val currentTime = ServerTime.getServerTime()
        // Example: waitOffline 1, offlineTime 1000, server time 1500 marks the book playable and
        // offline; onlineState 1 alone is also enough.
        if (((detail?.onlineState == 1)) || (detail?.waitOffline == 1 && lastOnlineStateTime > 0 && currentTime > lastOnlineStateTime)) {
            item?.extraMap?.put("offlineBookCanPlay", true)
            item?.extraMap?.put("isOffline", true)
        }
        // Example: an offline-book record with offlineTime 800 and server time 900 is playable;
        // offlineTime 0 or a future time adds nothing.
        if (record?.isOfflineBook == true && ((record.offlineTime
                ?: 0) > 0 && (record.offlineTime ?: 0) < currentTime)
        ) {
            item?.extraMap?.put("offlineBookCanPlay", true)
            item?.extraMap?.put("isDownloadedOffline", true)
        }

        // Reached whether or not any flag was set, so the next interceptor always gets the item.
        callback?.proceed(item)
    }

    private fun <T> checkOfflineAuth(item: MusicItem<T>?, data: ResourceChapterItem, callback: InterceptorCallback?, detail: ResourceDetail?) {
        ioScope().launchCoroutine {
            // Without storage read permission the item proceeds unmarked instead of being
            // authorized.
            if (ContextCompat.checkSelfPermission(AppContextHolder.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                LogFactory.getLogger(LogConfig).d("LrLog_Quality_Effect_Trace", "[GetDownloadedMediaEffectQualityAuthInterceptor.apiAuth]>>>，尝试优先从下载资源中播放，但是没有读取权限")
                withContext(Dispatchers.Main) {
                    callback?.proceed(item)
                }
                return@launchCoroutine
            }

            val missionId = DownloadAudioBean.createMissionId(data.parentType, data.parentId, data.chapterId)
            val record = DownloadTaskService.getRecord(missionId)
            //仅该下载标记的记录需要调用接口鉴权
            if (record == null || record.flag != 10605) {
                withContext(Dispatchers.Main) {
                    callback?.proceed(item)
                }
                return@launchCoroutine
            }

            val bookType = if (data.parentType == 2) 2 else 1
            // A quality type of 0 or null is sent as 1, e.g. null → 1, 3 → 3.
            val bookResPlayDown = ServerInterfaceManager.checkBookResPlayDown(
                bookType,
                data.parentId,
                data.tmeId,
                data.chapterId,
                if (data.parentType == 2) data.chapterId else data.chapterSection,
                record?.qualityType?.takeIf { it != 0 } ?: 1,
                0
            )
            LogFactory.getLogger(LogConfig).d("LrLog_Quality_Effect_Trace", "[QualityEffectUtils.checkBookResPlayDown]:" + JsonSerializer().toJson(bookResPlayDown))
            withContext(Dispatchers.Main) {
                // Only status 0 with data counts as an answer; anything else falls through to the
                // offline rules.
                val bookResPlayDownData = if (bookResPlayDown == null || bookResPlayDown.status != 0) null else bookResPlayDown.data
                //授权成功，则使用下载的媒体资源进行播放
                if (bookResPlayDownData != null && bookResPlayDownData.authSuccess()) {
                    // Unlike applyOfflineState, this success path does not set isOffline.
                    item?.extraMap?.put("onlineState", detail?.onlineState)
                    item?.extraMap?.put("offlineTime", detail?.offlineTime)
                    item?.extraMap?.put("waitOffline", detail?.waitOffline)
                    item?.extraMap?.put("offlineBookCanPlay", true)
                    callback?.proceed(item)
                }
                //授权失败，则表示不满足使用下载资源的情况，需要判定是否可以播放离线资源
                else {
                    // Runs on the main dispatcher here and also calls proceed, so no second call
                    // follows.
                    applyOfflineState(item, data, callback, detail)
                }
            }
        }
    }
}
