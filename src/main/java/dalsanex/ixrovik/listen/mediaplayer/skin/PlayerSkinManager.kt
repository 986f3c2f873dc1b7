/*
 * Keeps the player's skin resources in step with the server. syncSkin can first report the skin
 * named by a cached API response, then fetch the skin configuration remotely, download the active
 * skin and record it as equipped when the server says so, and prefetch featured skins in the
 * background. Downloads of the same skin ID share one job through the downloadJobs map, read and
 * written under its lock; cleanup also reads that map so that skins still downloading are spared.
 * Cleanup removes skins older than seven days, then trims the unprotected rest to five. Network,
 * parsing and disk work run on IO, and callbacks are posted to Main.
 */
package dalsanex.ixrovik.listen.mediaplayer.skin

import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.baseutil.utils.UrlHelper
import dalsanex.ixrovik.baseutil.utils.ioScope
import dalsanex.ixrovik.baseutil.utils.launchIo
import dalsanex.ixrovik.listen.book.server.ApiUrls
import dalsanex.ixrovik.listen.book.server.DislikeApi
import dalsanex.ixrovik.listen.common.ListenRecordManager
import dalsanex.ixrovik.listen.mediaplayer.model.PlayerSkinCache
import dalsanex.ixrovik.listen.mediaplayer.model.PlayerSkinInfo
import dalsanex.ixrovik.listen.mediaplayer.model.PlayerSkinResponse
import clock.ServerTime
import com.google.gson.reflect.TypeToken
import io.reactivex.schedulers.Schedulers
import json.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.LogConfig
import logging.LogFactory
import prefs.SpHelper
import java.util.TreeMap

object PlayerSkinManager {

    /**
     * Preference key for the equipped skin ID; 0 means none, and removeExpiredSkins never deletes
     * the stored positive ID in either step.
     */
    private const val SP_KEY_CURRENT_SKIN_ID = "key_current_equipped_skin_id"

    /** 正在下载的皮肤 Job，防止重复下载 */
    private val downloadJobs = mutableMapOf<Long, Job>()


    /**
     * 同步播放器皮肤（统一入口）
     *
     * @param skinIds 皮肤 ID（接口 skinIds 参数），可为 null
     * @param contentId 内容 ID，0 表示不传，默认 0
     * @param isExclusive 是否专属皮肤（true=专属，false=非专属，null=不筛选），可为 null
     * @param onReady 接口请求并下载完成后回调
     * @param onError 出错回调
     * @param onCacheReady 读取接口缓存后回调本地缓存皮肤
     * @param cacheOnly true=只读取缓存，不请求接口
     * @param skipCache true=不读取 MiniData 缓存，直接拉取资源
     */
    @JvmOverloads
    fun syncSkin(
        skinIds: String? = null,
        contentId: Long = 0L,
        isExclusive: Boolean? = null,
        onReady: ((PlayerSkinCache?) -> Unit)? = null,
        onError: ((Throwable) -> Unit)? = null,
        onCacheReady: ((PlayerSkinCache?) -> Unit)? = null,
        cacheOnly: Boolean = false,
        skipCache: Boolean = false
    ) {
        // 两项时间状态均不满足时重置当前装备皮肤 ID
        if (!ServerTime.isTimeSynced() && !ServerTime.isTimeValid()) {
            // With the ID at 0, cleanup no longer protects the previously equipped skin until a
            // later sync with equipped set writes it again.
            SpHelper.putLong(SP_KEY_CURRENT_SKIN_ID, 0L)
        }
        // One IO coroutine runs the cache step and then the remote step in order; each callback is
        // launched as a child on Main and is not awaited.
        ioScope().launch(Dispatchers.IO) {
            // The cache step needs both skipCache false and a non-null onCacheReady, so cacheOnly
            // with no onCacheReady does no work at all.
            if (!skipCache && onCacheReady != null) {
                try {
                    val cachedResp = fetchSkinFromCache(skinIds, contentId, isExclusive)
                    if (cachedResp == null) {
                        LogFactory.getLogger(LogConfig).d("PlayerSkin", "[PlayerSkinManager:syncSkin]: 读取接口缓存失败")
                        launch(Dispatchers.Main) { onCacheReady.invoke(null) }
                    } else {
                        // The cached response supplies only an ID; the skin itself comes from the
                        // local store, so a cache hit still yields null when that skin was never
                        // downloaded.
                        val skinId = cachedResp.playerSkin?.activeSkin?.id ?: 0L
                        val cache = if (skinId > 0) getCachedSkin(skinId) else null
                        launch(Dispatchers.Main) { onCacheReady.invoke(cache) }
                    }
                } catch (e: Exception) {
                    // On an exception here onCacheReady is never invoked, and the remote step
                    // still runs.
                    LogFactory.getLogger(LogConfig).d("PlayerSkin", "[PlayerSkinManager:syncSkin]: 读取接口缓存异常，error=${e.message}")
                }
            }
            // With cacheOnly, neither onReady nor onError is ever called.
            if (cacheOnly) {
                return@launch
            }
            try {
                val playerSkinResponse = fetchSkinFromRemote(skinIds, contentId, isExclusive)
                // A null covers an error status, a failed request and a caught exception alike,
                // and all of them reach onReady as null rather than onError.
                if (playerSkinResponse == null) {
                    LogFactory.getLogger(LogConfig).d("PlayerSkin", "[PlayerSkinManager:syncSkin]: 服务端返回空数据")
                    launch(Dispatchers.Main) { onReady?.invoke(null) }
                    return@launch
                }
                val activeSkin = playerSkinResponse.playerSkin?.activeSkin
                // 使用 activeSkin 的 id 下载当前正在使用的皮肤
                var activeSkinCache: PlayerSkinCache? = null
                if (activeSkin == null || activeSkin.id <= 0) {
                    LogFactory.getLogger(LogConfig).d("PlayerSkin", "[PlayerSkinManager:syncSkin]: activeSkin 为空或 id 无效")
                } else {
                    // Suspends until this skin's download ends, joining one already running for
                    // the same ID; the result is whatever the store holds afterwards, so it can be
                    // null.
                    activeSkinCache = downloadSkinIfNeeded(activeSkin)
                    // The equipped ID is saved only when the response marks it equipped; otherwise
                    // the previously stored ID is kept.
                    if (playerSkinResponse.playerSkin!!.equipped){
                        LogFactory.getLogger(LogConfig).d("PlayerSkin", "[PlayerSkinManager:syncSkin]: 皮肤已装备")
                        SpHelper.putLong(SP_KEY_CURRENT_SKIN_ID, playerSkinResponse.playerSkin!!.activeSkin!!.id)
                    }
                }
                // featured 皮肤在后台预下载
                playerSkinResponse.featured?.let { featuredList ->
                    for (item in featuredList) {
                        if (item.id <= 0) continue
                        // These child downloads are not joined, so onReady can fire while featured
                        // skins are still downloading; each failure is logged on its own.
                        launch(Dispatchers.IO) {
                            try {
                                downloadSkinIfNeeded(item)
                            } catch (e: Exception) {
                                LogFactory.getLogger(LogConfig).d(
                                    "PlayerSkin",
                                    "[PlayerSkinManager:syncSkin]: featured 皮肤下载异常，skinId=${item.id}，error=${e.message}"
                                )
                            }
                        }
                    }
                }
                launch(Dispatchers.Main) { onReady?.invoke(activeSkinCache) }
            } catch (e: Exception) {
                LogFactory.getLogger(LogConfig).d("PlayerSkin", "[PlayerSkinManager:syncSkin]: 接口请求异常，error=${e.message}")
                // Only exceptions thrown inside this block, such as from getCachedSkin, reach
                // onError.
                launch(Dispatchers.Main) { onError?.invoke(e) }
            }
        }
    }

    /**
     * 从 MiniDataCache 读取皮肤接口缓存
     *
     * @param skinIds 皮肤 ID，可为 null/empty
     * @param contentId 内容 ID，0 表示不筛选
     * @param isExclusive true=专属，false=非专属，null=不筛选
     * @return 缓存的 PlayerSkinResponse，未命中返回 null
     */
    private fun fetchSkinFromCache(
        skinIds: String?,
        contentId: Long,
        isExclusive: Boolean?
    ): PlayerSkinResponse? {
        return try {
            // A TreeMap orders parameters by key, so the same arguments always build the same URL;
            // for example skinIds "3" and isExclusive true give isExclusive=1 before skinIds=3,
            // with contentId 0 left out.
            val urlMap = TreeMap<String, String>()
            if (!skinIds.isNullOrEmpty()) {
                urlMap["skinIds"] = skinIds
            }
            if (contentId > 0) {
                urlMap["contentId"] = contentId.toString()
            }
            if (isExclusive != null) {
                // The flag is sent as "1" or "0"; null omits the parameter entirely.
                urlMap["isExclusive"] = if (isExclusive) "1" else "0"
            }
            val keyUrl = UrlHelper.buildUrl(ApiUrls.PLAYER_SKIN, urlMap)
            // The full URL, parameters included, is the cache key, so different filters never
            // share an entry.
            val miniDataCache = ListenRecordManager.getInstance().getMiniDataCache(keyUrl)
            val jsonData = miniDataCache?.jsonData
            if (jsonData.isNullOrEmpty()) {
                LogFactory.getLogger(LogConfig).d(
                    "PlayerSkin",
                    "[PlayerSkinManager:fetchSkinFromCache]: 缓存未命中，cacheKey=$keyUrl"
                )
                return null
            }
            val dataResult: DataResult<PlayerSkinResponse>? =
                JsonParser().fromJson(
                    miniDataCache!!.jsonData,
                    object : TypeToken<DataResult<PlayerSkinResponse>>() {}.type
                )
            // A status other than 0, or a null parse result, is treated the same as a cache miss.
            if (dataResult?.status == 0) dataResult.data else null
        } catch (e: Exception) {
            LogFactory.getLogger(LogConfig).d(
                "PlayerSkin",
                "[PlayerSkinManager:fetchSkinFromCache]: 读取缓存异常，error=${e.message}"
            )
            null
        }
    }

    /**
     * 从接口远程请求皮肤配置
     *
     * @param skinIds 皮肤 ID，可为 null/empty
     * @param contentId 内容 ID，0 表示不筛选
     * @param isExclusive true=专属，false=非专属，null=不筛选
     * @return 服务端返回的 PlayerSkinResponse，请求失败返回 null
     */
    private fun fetchSkinFromRemote(
        skinIds: String?,
        contentId: Long,
        isExclusive: Boolean?
    ): PlayerSkinResponse? {
        return try {
            // The subscriber assigns result; trampoline subscribes on the current thread, so when
            // the source emits synchronously, result is set before it is returned.
            var result: PlayerSkinResponse? = null
            DislikeApi.fetchPlayerSkin(skinIds, contentId, isExclusive, 272)
                .subscribeOn(Schedulers.trampoline())
                .subscribe(
                    { dataResult ->
                        if (dataResult.status == 0) {
                            // A non-zero status leaves result null, and the caller sees a null
                            // response.
                            result = dataResult.data
                        }
                    },
                    { t ->
                        LogFactory.getLogger(LogConfig).d(
                            "PlayerSkin",
                            "[PlayerSkinManager:fetchSkinFromRemote]: 接口请求失败，error=${t.message}"
                        )
                    }
                )
            result
        } catch (e: Exception) {
            LogFactory.getLogger(LogConfig).d(
                "PlayerSkin",
                "[PlayerSkinManager:fetchSkinFromRemote]: 请求发生异常，error=${e.message}"
            )
            null
        }
    }

    /**
     * 获取缓存的皮肤（同步，直接从 Store 读取）
     */
    fun getCachedSkin(skinId: Long): PlayerSkinCache? {
        // A synchronous store read; syncSkin only calls it from the IO coroutine.
        return PlayerSkinStore.getSkin(skinId)
    }

    /**
     * 下载皮肤资源；该皮肤已在下载中时等待其完成，最后返回本地缓存
     */
    private suspend fun downloadSkinIfNeeded(info: PlayerSkinInfo): PlayerSkinCache? {
        val skinId = info.id

        // 防重复下载
        val existingJob = synchronized(downloadJobs) { downloadJobs[skinId] }
        // Only a job that is still active is awaited; otherwise a new download starts.
        if (existingJob != null && existingJob.isActive) {
            LogFactory.getLogger(LogConfig).d(
                "PlayerSkin",
                "[PlayerSkinManager:downloadSkinIfNeeded]: 该皮肤已在下载中，等待完成，skinId=$skinId"
            )
            // join returns normally even if the other download failed, so the store is read again
            // and may give null.
            existingJob.join()
            return getCachedSkin(skinId)
        }
        // Launched in ioScope rather than as a child of the caller, so cancelling the caller does
        // not cancel the download.
        val job = ioScope().launch(Dispatchers.IO) {
            try {
                PlayerSkinStore.downloadSkin(info, skinId)
            } catch (e: Exception) {
                LogFactory.getLogger(LogConfig).d(
                    "PlayerSkin",
                    "[PlayerSkinManager:downloadSkinIfNeeded]: 下载异常，skinId=$skinId，error=${e.message}"
                )
                // Rethrowing marks the job failed, but join in this method still returns normally.
                throw e
            } finally {
                // The entry is removed on success and on failure alike, so a later call can try
                // again.
                synchronized(downloadJobs) {
                    downloadJobs.remove(skinId)
                }
            }
        }
        synchronized(downloadJobs) { downloadJobs[skinId] = job }
        job.join()
        return getCachedSkin(skinId)
    }

    private fun removeExpiredSkins() {
        try {
            val allSkinIds = PlayerSkinStore.getSkinIds()
            if (allSkinIds.isEmpty()) return

            // 当前皮肤：从 SP 读取当前装备皮肤 ID
            val currentId = SpHelper.getLong(SP_KEY_CURRENT_SKIN_ID, 0L)

            // 正在下载的皮肤：当作当前皮肤保护
            val downloadingIds = synchronized(downloadJobs) { downloadJobs.keys.toSet() }
            // The protected set holds the equipped ID, when positive, plus every ID with a
            // download in progress.
            val currentSkinIds = buildSet {
                if (currentId > 0) add(currentId)
                addAll(downloadingIds)
            }

            // The TTL is 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms.
            val now = System.currentTimeMillis()
            // 7 天
            val ttlMs = 7 * 24 * 60 * 60 * 1000L

            // Step 1: 删除超过 TTL 的皮肤
            val afterTtl = allSkinIds.filter { skinId ->
                if (skinId in currentSkinIds) return@filter true
                val updateTime = PlayerSkinStore.getUpdateTime(skinId)
                // Skins with no recorded update time pass the TTL step.
                if (updateTime <= 0) return@filter true
                // For example, a skin updated eight days ago gives 691,200,000 ms, which is above
                // the TTL, so it is dropped.
                now - updateTime <= ttlMs
            }
            // expired is every stored ID minus those that passed the TTL filter.
            val expired = allSkinIds.toMutableList().also { it.removeAll(afterTtl.toSet()) }
            expired.forEach { skinId ->
                LogFactory.getLogger(LogConfig).d("PlayerSkin", "[cleanExpiredSkins]: TTL 过期，删除 skinId=$skinId")
                PlayerSkinStore.deleteSkin(skinId)
            }

            // Step 2: 超出上限 5 套，删除最旧的（按更新时间）
            val withFreshness = afterTtl.toMutableList().also { it.removeAll(currentSkinIds.toSet()) }
            // Protected skins are left out of the count, so up to five unprotected skins remain
            // alongside them; the list is sorted with the oldest update time first.
            val sorted = withFreshness.sortedWith(LastUsedComparator())

            // For example, seven unprotected survivors give an excess of 2, so the two oldest are
            // deleted.
            val excess = sorted.size - 5
            if (excess > 0) {
                sorted.take(excess).forEach { skinId ->
                    LogFactory.getLogger(LogConfig).d("PlayerSkin", "[cleanExpiredSkins]: 超量淘汰，删除 skinId=$skinId")
                    PlayerSkinStore.deleteSkin(skinId)
                }
            }
        } catch (e: Exception) {
            // An exception stops any deletions that remain and is only logged.
            LogFactory.getLogger(LogConfig).d("PlayerSkin", "[cleanExpiredSkins]: 清理异常，error=${e.message}")
        }
    }

    /**
     * 升序比较器：最近更新时间早的排在前面
     */
    private class LastUsedComparator : Comparator<Long> {
        /**
         * Update times are read from the store on each comparison; a skin with time 0 sorts first
         * and is the first evicted in step 2.
         */
        override fun compare(o1: Long, o2: Long): Int {
            val t1 = PlayerSkinStore.getUpdateTime(o1)
            val t2 = PlayerSkinStore.getUpdateTime(o2)
            return t1.compareTo(t2)
        }
    }

    fun cleanExpiredSkins() {
        // The public entry point; it returns at once, and the cleanup runs on IO.
        ioScope().launch(Dispatchers.IO) { removeExpiredSkins() }
    }

    /** 在后台删除指定皮肤的本地资源 */
    fun deleteSkin(skinId: Long) {
        // This does not check the equipped ID or running downloads before deleting.
        ioScope().launch(Dispatchers.IO) { PlayerSkinStore.deleteSkin(skinId) }
    }

    /**
     * 清除所有播放器皮肤缓存
     */
    fun clearAllPlayerSkin() {
        ioScope().launchIo {
            try {
                val allSkinIds = PlayerSkinStore.getSkinIds()
                // The count is taken before clearing and is used only in the log; the map of
                // downloads and the stored equipped ID are not changed.
                val count = allSkinIds.size

                // 清除所有皮肤资源
                PlayerSkinStore.clearAll()

                LogFactory.getLogger(LogConfig).d("PlayerSkin", "[PlayerSkinManager:clearAllPlayerSkin]: 已清除所有播放器皮肤资源（${count} 套皮肤）")
            } catch (e: Exception) {
                LogFactory.getLogger(LogConfig).d("PlayerSkin", "[PlayerSkinManager:clearAllPlayerSkin]: 清除失败：${e.message}")
            }
        }
    }
}
