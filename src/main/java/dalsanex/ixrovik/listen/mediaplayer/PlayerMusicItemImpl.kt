/*
 * Prepares chapter audio for the player: preLoad skips chapters whose downloaded file is already
 * on disk and otherwise fills in the DNS domain list and passes the item to
 * PlayerEffectManager.loadMusic. isDownloaded ends the preload by reporting error -7 through the
 * callback, and preLoad returns right after it. getMusicPlayPath resolves the path on an app-scope
 * coroutine, then switches to the main thread to read a JSON url field or fall back to the raw
 * string. All three domain lookups call ResourceDnsSpeedHelper.getDomainList(2).
 */
package dalsanex.ixrovik.listen.mediaplayer

import androidx.core.content.ContextCompat
import interceptor.PlayerInterceptor
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.appScope
import dalsanex.ixrovik.baseutil.utils.launch
import dalsanex.ixrovik.commonlib.freeglobal.FreeGlobalManager
import dalsanex.ixrovik.commonlib.speed.player.ResourceDnsSpeedHelper
import dalsanex.ixrovik.dns.ResourceSimpleDomainInfo
import dalsanex.ixrovik.lib.download.entity.DownloadAudioBean
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.musicradio.mediaconfig.GetExtPlayPathInterceptor
import dalsanex.ixrovik.listen.usercenter.server.DownloadTaskService
import dalsanex.ixrovik.mediaplayer.base.MusicItem
import dalsanex.ixrovik.mediaplayer.core.InterceptorCallback
import dalsanex.ixrovik.mediaplayer.utils.AppLogger
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import download.DownloadFileUtils

class PlayerMusicItemImpl : PlayerInterceptor {

    override fun preLoad(musicItem: MusicItem<*>, callback: InterceptorCallback) {
        try {
            // A non-ResourceChapterItem payload throws here. The catch below logs it and reports
            // it through the callback.
            val data = musicItem.data as ResourceChapterItem

            //下载过的，就不需要走预加载了
            if (isDownloaded(musicItem, data, callback)) return

            // The domain list is filled in before the hand-off, from the same source that
            // getDnsDomainList returns.
            musicItem.dnsExtData.domainList = ResourceDnsSpeedHelper.getDomainList(2)

            // A preload passes isFirstLoad = false and isUseCache = true. The cost info is read
            // from FreeGlobalManager at call time.
            PlayerEffectManager.loadMusic(
                callback = callback,
                musicItem = musicItem,
                chapterItem = data,
                isFirstLoad = false,
                costInfo = FreeGlobalManager.getCostInfo(),
                isUseCache = true
            )
        } catch (e: Exception) {
            // The callback is notified on failure. The error is logged, falling back
            // through the message, then the cause's message, then a fixed text.
            val message = e.message ?: e.cause?.message ?: "empty error message"
            AppLogger.error("preLoad", message)
            callback.onError(-1, message)
        }
    }

    /**
     * 判断资源是否下载
     */
    fun isDownloaded(
        musicItem: MusicItem<*>,
        data: ResourceChapterItem,
        callback: InterceptorCallback
    ): Boolean {
        // The record is looked up by a mission id built from the parent type, parent id and
        // chapter id. With no record, the let block is skipped.
        DownloadTaskService.findRecord(
            DownloadAudioBean.createMissionId(
                data.parentType,
                data.parentId,
                data.chapterId
            )
        )?.let {
            // 判断存储权限是否开启
            if (it.flag == 10605 &&
                ContextCompat.checkSelfPermission(
                    AppContextHolder.getContext(),
                    android.Manifest.permission.READ_EXTERNAL_STORAGE
                ) == android.content.pm.PackageManager.PERMISSION_GRANTED &&
                DownloadFileUtils.getFile(it).exists()
            ) {
                // A skipped preload is signalled through onError, not onSuccess. Callers of the
                // callback see it as a failure with code -7.
                callback.onError(-7, " 该资源已下载，无需要预下载")
                return true
            }
        }

        // False is returned when there is no record, the flag is not 10605, read permission is not
        // granted, or the file is missing.
        return false
    }

    override fun getMusicPlayPath(
        musicItem: MusicItem<*>,
        callback: InterceptorCallback
    ) {
        // The work runs on a coroutine, so this method returns before the callback fires. Both
        // results are delivered on the main dispatcher.
        appScope().launch {
            // 1. 设置DNS
            musicItem.dnsExtData.domainList = ResourceDnsSpeedHelper.getDomainList(2)
            // 2. 获取播放路径
            val playPath = musicItem.playPathSource
                ?.getPlayPath(musicItem)

            // 3. 切换到主线程处理结果
            withContext(Dispatchers.Main) {
                // On a null or empty path, playUrl is left unchanged and the error is reported.
                if (playPath.isNullOrEmpty()) {
                    callback.onError(-1, " music play path is empty")
                    return@withContext
                }

                try {
                    // 4. 尝试解析JSON
                    val result = Gson().fromJson(playPath, GetExtPlayPathInterceptor.PlayPathResult::class.java)
                    musicItem.playUrl = result.url
                    callback.onSuccess(musicItem)
                } catch (e: Exception) {
                    // 5. 解析失败，直接使用原始路径
                    e.printStackTrace()
                    musicItem.playUrl = playPath
                    callback.onSuccess(musicItem)
                }
            }
        }
    }

    // 复用资源DNS域名
    override fun getDnsDomainList(): MutableList<ResourceSimpleDomainInfo> =
        ResourceDnsSpeedHelper.getDomainList(2)
}
