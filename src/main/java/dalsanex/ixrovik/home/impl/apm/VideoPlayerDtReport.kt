/*
 * Collects playback metrics for video items into per-item maps and merges them into outgoing
 * report data. Each item is keyed by a type_collection_id string. setPlayUrl opens or resets the
 * item's map, and the mark, on, count and record methods add timings and counters while playback
 * runs. reportByParams or reportFailed then turn the map into report values and set
 * lr_cus_has_reported. While a seek is flagged, or when sharedParams already holds the start key
 * being looked up, values go to sharedParams, which flushGlobalParams folds into the next item map
 * handled and then empties.
 */
package dalsanex.ixrovik.home.impl.apm

import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.GsonUtils
import dalsanex.ixrovik.baseutil.utils.NetworkUtils
import dalsanex.ixrovik.baseutil.utils.appScope
import dalsanex.ixrovik.baseutil.utils.launchTask
import dalsanex.ixrovik.listen.mediaplayer.PlayTimeStatisticsImpl
import dalsanex.ixrovik.mediaplayer.utils.AppLogger
import dalsanex.ixrovik.mediaplayer.utils.ExoCacheUtil
import dalsanex.ixrovik.mediaplayer.utils.ListenPlayerPreloadUtil
import dalsanex.ixrovik.shortvideo2.model.VideoItem
import dalsanex.ixrovik.shortvideo2.utils.CacheManager
import json.JsonParser
import logging.LogConfig
import logging.LogFactory
import net.UrlUtil
import parser.NumberParser
import pkg.LaunchIntentUtil
import trace.OrderTraceUtil
import java.net.InetAddress
import java.net.URLEncoder
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentHashMap

object VideoPlayerDtReport {
    /**
     * Assigned by setPlayUrl to the item map it has just prepared; inside that method a local of
     * the same name shadows it.
     */
    private var currentParams: MutableMap<String, Any?> = ConcurrentHashMap()

    /**
     * Keyed by buildKey output, for example "63_9_5" for collection 9 and video 5; entries are
     * created on demand and only have keys removed or cleared, never the entry itself.
     */
    private val playParamsByKey: MutableMap<String, MutableMap<String, Any?>> = ConcurrentHashMap()
    /**
     * Set by applyRecoveryFlags on a non-retry report whose lr_play_result parses as 1; while
     * true, retry reports are rewritten to "0" and reportFailed returns an empty map.
     */
    private var lastPlayFailed: Boolean = false
    /**
     * Set on the same non-retry report when lr_sec_buf_cnt was above zero; the following retry
     * report then drops its second-buffer keys.
     */
    private var lastHadSecBuf: Boolean = false
    /**
     * True from markInvokeSeek until the next setPlayUrl or reportByParams; while true, buffer
     * count and first-buffer time go to sharedParams, and the report is forced to success without
     * second-buffer keys.
     */
    private var invokeSeekIng: Boolean = false
    /**
     * Chosen by selectParams when it already holds the requested start key; emptied by
     * flushGlobalParams after its entries are copied into an item map.
     */
    private var sharedParams: MutableMap<String, Any?> = ConcurrentHashMap()

    /**
     * Same key as getItemParams builds, with type "63"; a null item gives an empty string, which
     * later lookups use as an ordinary key.
     */
    private fun getItemKey(videoItem: VideoItem?): String {
        if (videoItem == null) return ""
        return buildKey(
            videoItem.episodeInfo.videoId.toString(),
            videoItem.episodeInfo.collectionId.toString(),
            "63"
        )
    }

    /**
     * Order is type, collection, id, so chapter "5", parent "9" and type 63 give "63_9_5"; a null
     * part appears as the text "null".
     */
    private fun buildKey(id: String?, collectionId: String?, entityType: String?): String {
        return "${entityType}_${collectionId}_${id}"
    }

    fun setPlayUrlForItem(videoItem: VideoItem?, isRecoveryInterceptor: Boolean) {
        if (videoItem == null) return
        val parentId = videoItem.episodeInfo?.collectionId?.toString()
        val chapterId = videoItem.episodeInfo?.videoId?.toString()
        val fileId = getFileId(videoItem)
        val fileSize = videoItem.pathWrapper.fileSize
        setPlayUrl(chapterId, videoItem.episodeInfo.title, parentId, 63, fileSize, videoItem.pathWrapper.path, false, isRecoveryInterceptor, fileId)
    }

    /**
     * A first call for a key creates the map. A later non-retry call keeps only the path, resource
     * and auth times and the ready start, then restarts the set-url clock. A retry keeps
     * everything, including the old set-url time so costs span the retry, and drops only the
     * previous error and result.
     */
    fun setPlayUrl(chapterId: String?, title: String?, parentId: String?, typeId: Int, fileSize: Long, playUrl: String?, isOnlyGetPlayUrl: Boolean = false, isRecoveryInterceptor: Boolean = false, fileId: String? = "") {
        invokeSeekIng = false
        val key = buildKey(chapterId, parentId, typeId.toString())
        var currentParams = playParamsByKey[key]
        if (currentParams == null) {
            currentParams = ConcurrentHashMap()
            currentParams["lr_cus_retry"] = isRecoveryInterceptor
            currentParams["lr_cus_set_play_url_time"] = elapsedTime()
            playParamsByKey[key] = currentParams
        } else {
            if (!isRecoveryInterceptor) {
                // Absent or non-Long timings are written back as 0, while a missing ready start
                // stays absent because putParam removes null values.
                val getPlayUrlTime = currentParams["lr_get_path_time"] as? Long ?: 0L
                val resourceTime = currentParams["lr_get_resource_time"] as? Long ?: 0L
                val authTime = currentParams["lr_auth_time"] as? Long ?: 0L
                val readyTimeStart = currentParams["lr_ready_time_start"] as? Long
                currentParams.clear()
                currentParams["lr_cus_set_play_url_time"] = elapsedTime()
                currentParams["lr_get_path_time"] = getPlayUrlTime
                currentParams["lr_get_resource_time"] = resourceTime
                currentParams["lr_auth_time"] = authTime
                putParam("lr_ready_time_start", readyTimeStart, currentParams)
            } else {
                currentParams.remove("lr_last_error")
                currentParams.remove("lr_play_result")
            }
            // Written on every branch so reportByParams can tell retries from normal plays in
            // applyRecoveryFlags.
            currentParams["lr_cus_retry"] = isRecoveryInterceptor
        }
        this.currentParams = currentParams
        LogFactory.obtain(LogConfig).d("LrLog_Video_Player_End", "lr setPlayUrl chapterId=$chapterId parentId=$parentId isRecoveryInterceptor=$isRecoveryInterceptor KEY_LR_CUS_RETRY=${currentParams["lr_cus_retry"]} playUrl=$playUrl")
        // Checked first because cache type and play type both derive from it; a null URL gives -1.
        val exoCacheLevel = checkExoCache(playUrl, title, fileSize)
        putParam("lr_cus_has_exo_cache", exoCacheLevel, currentParams)
        // Must follow storing lr_cus_has_exo_cache: level 1 gives 11, level 0 gives 10, otherwise
        // 2, unless lr_cus_downloaded is 1.
        putParam("lr_cache_type", getCacheType(currentParams), currentParams)
        // Restarted on every attempt, even a retry, while lr_sec_buf_cnt survives a retry.
        putParam("lr_cus_downloaded_sec_buff_cnt", 0, currentParams)

        putParam("lr_cus_trace_id", OrderTraceUtil.generateTraceId(), currentParams)
        // Reset to 0 so reportFailed and reportByParams treat this attempt as not yet reported.
        putParam("lr_cus_has_reported", 0, currentParams)

        val playType = PlayTimeStatisticsImpl.getPlayType(playUrl)
        putPlayType(playType, exoCacheLevel, currentParams)
        if (playUrl != null) {
            putParam("lr_play_path", URLEncoder.encode(playUrl), currentParams)
            // 播放成功： 0
            // 播放失败： 1
            putParam("lr_play_result", 0, currentParams)
            if (!isOnlyGetPlayUrl) {
                val domain = UrlUtil.getDomain(playUrl)
                putParam("lr_cdn_domain", domain, currentParams)
                // The lookup runs as a launched task and writes lr_cdn_ip into this same map
                // whenever it finishes, so a report taken earlier lacks the IP; an unknown host
                // only prints the stack trace.
                appScope().launchTask {
                    try {
                        val inetAddress = InetAddress.getByName(domain)
                        // 获取 IP 地址
                        val ipAddress = inetAddress.hostAddress
                        putParam("lr_cdn_ip", ipAddress, currentParams)
                    } catch (e: UnknownHostException) {
                        e.printStackTrace()
                    }
                }
            } else {
                // A path-only call must not leave CDN data from an earlier attempt in the map.
                currentParams.remove("lr_cdn_domain")
                currentParams.remove("lr_cdn_ip")
            }
        }
    }

    /**
     * An absent key, including the empty key from a null item, gets a new empty map that stays
     * registered.
     */
    private fun getOrCreateParams(key: String): MutableMap<String, Any?> {
        return playParamsByKey.getOrPut(key) { ConcurrentHashMap() }
    }

    fun putParam(key: String?, value: Any?, targetParams: MutableMap<String, Any?>?) {
        if (targetParams == null) return
        if (key == null) return
        // Removing instead of storing null also matches ConcurrentHashMap, which rejects null
        // values.
        if (value == null) {
            targetParams.remove(key)
        } else {
            targetParams[key] = value
        }
    }

    fun getPathStartTime(videoItem: VideoItem?): Long {
        val params = selectParams(getItemKey(videoItem), "lr_get_path_time_start")
        return NumberParser.parseLong(params["lr_get_path_time_start"]?.toString())
    }

    /**
     * A missing type counts as 2; only 11 and 3 return true, so "11" is true and "10" false.
     */
    private fun isSecBufCacheType(cacheType: Any?): Boolean {
        val type = if (cacheType != null) NumberParser.parseIntOrDefault(cacheType.toString(), 2) else 2
        return type == 11 || type == 3
    }

    /**
     * Order matters: lr_cus_downloaded equal to 1 gives 3 whatever the cache level; then level 0
     * gives 10 and level 1 gives 11; anything else, or a null map, gives 2.
     */
    private fun getCacheType(params: Map<String, Any?>?): Int {
        var type = 2
        if (params != null) {
            if (params["lr_cus_downloaded"] == 1) {
                type = 3
            } else if (params["lr_cus_has_exo_cache"] == 0) {
                type = 10
            } else if (params["lr_cus_has_exo_cache"] == 1) {
                type = 11
            }
        }
        return type
    }

    private fun getCusBufCount(params: Map<String, Any?>): Int {
        return params["lr_cus_buf_count"] as? Int ?: 0
    }

    private fun getFirstBufTime(params: Map<String, Any?>): Long {
        return params["lr_first_buf_time"] as? Long ?: 0L
    }

    private fun putPlayType(playType: Int, hasExoCache: Int, targetParams: MutableMap<String, Any?>?) {
        val type: Int
        // An exo level of 0 or 1 wins over the URL's play type; a level of -1 from a null URL
        // falls through to play type 3 giving 2, then to network availability giving 10 or 11.
        if (hasExoCache == 0 || hasExoCache == 1) {
            type = 12
        } else if (playType == 3) {
            type = 2
        } else if (NetworkUtils.isNetworkAvailable(AppContextHolder.getContext())) {
            type = 10
        } else {
            type = 11
        }

        putParam("lr_play_type", type, targetParams)
    }

    private fun checkExoCache(playUrl: String?, title: String?, fileSize: Long): Int {
        if (playUrl != null) {
            val cacheKey = CacheManager.buildCacheKey(Uri.parse(playUrl), null)
            return ExoCacheUtil.checkCachedLength(CacheManager.getCache(), cacheKey, fileSize)
        }
        return -1
    }

    private fun getFileId(videoItem: VideoItem): String {
        val cacheKey = ListenPlayerPreloadUtil.getCacheKey(videoItem.pathWrapper.path?.let { Uri.parse(it) }, videoItem.episodeInfo.title)
        // Every slash is removed before trimming, so "a/b/c " gives "abc".
        val fileId = cacheKey.replace("/", "").trim()
        ("[ListenPlayerPreloadUtil.getFileId]:fileId=" + fileId + ",cacheKey=" + cacheKey).apply {
            AppLogger.log("LrLog_REF_Play_Trace", this)
        }
        return fileId
    }

    private fun setConnectivity(targetParams: MutableMap<String, Any?>?) {
        if (targetParams == null) return
        val nd = NetworkUtils.getNetAvailableResult()
        targetParams["lr_req_connectivity"] = nd.lr_req_connectivity
        targetParams["lr_req_connectivityinfo"] = nd.lr_req_connectivityinfo
        LogFactory.obtain(LogConfig).d(
            "LrLog_Video_Player_End",
            "setConnectivity net=${GsonUtils.toJson(nd)} url=${targetParams["lr_play_path"]}"
        )
    }

    fun markReadyStart(videoItem: VideoItem?) {
        if (videoItem != null) {
            val key = getItemKey(videoItem)
            val params = selectParams(key, "lr_ready_time_start")
            putParam("lr_ready_time_start", elapsedTime(), params)
        }
    }

    /**
     * Returns the time since the ready start and stores it, or returns -1 without a start. The
     * start is not cleared, so a later call measures from the same start. A missing start writes
     * -1 only if no ready time exists yet, so an earlier real value survives.
     */
    fun updateReadyTime(videoItem: VideoItem?): Long {
        val targetParams = getItemParams(videoItem) ?: return -1L
        // sharedParams wins whenever it holds a ready start, even if the item map has its own.
        val params = if (sharedParams["lr_ready_time_start"] != null) sharedParams else targetParams
        var readyTime = -1L
        (params["lr_ready_time_start"] as? Long)?.let {
            readyTime = elapsedTime() - it
            putParam("lr_ready_time", readyTime, params)
        } ?: run {
            if (params["lr_ready_time"] == null) {
                putParam("lr_ready_time", -1L, params)
            }
        }
        return readyTime
    }

    /**
     * Unlike markReadyStart, a null item is not skipped; its start goes into the map stored under
     * the empty key.
     */
    fun markGetPathStart(videoItem: VideoItem?) {
        val key = getItemKey(videoItem)
        val params = selectParams(key, "lr_get_path_time_start")
        putParam("lr_get_path_time_start", elapsedTime(), params)
    }

    fun onGetPlayPathEnd(videoItem: VideoItem?) {
        val key = getItemKey(videoItem)
        val params = selectParams(key, "lr_get_path_time_start")
        val start = params["lr_get_path_time_start"] as? Long ?: 0L
        // Removing the mark means a repeat call without a new markGetPathStart keeps the earlier
        // duration.
        params.remove("lr_get_path_time_start")
        // Without a usable start, -1 is written only if no time exists; a start of 4000 with the
        // clock at 4250 stores 250.
        if (start <= 0) {
            if (params["lr_get_path_time"] == null) {
                params["lr_get_path_time"] = -1L
            }
        } else {
            params["lr_get_path_time"] = elapsedTime() - start
        }
        LogFactory.create(LogConfig).d("LrLog_Video_Player_End", " 获取播放地址时间点=$start 获取播放地址耗时=${params["lr_get_path_time"]}")
    }

    // 二次缓冲次数
    fun countSecBuffer(videoItem: VideoItem) {
        // Writes to the item map, not sharedParams, even during a seek.
        val targetParams = getItemParams(videoItem) ?: return
        val cacheType = targetParams["lr_cache_type"]
        // Only for types 11 and 3 is the downloaded counter raised as well; lr_sec_buf_cnt below
        // is raised on every call.
        if (isSecBufCacheType(cacheType)) {
            val downloadedSecBuffCount = targetParams["lr_cus_downloaded_sec_buff_cnt"] as? Int ?: 0
            LogFactory.obtain(LogConfig).d("LrLog_Video_Player_End", "lr_cus_downloaded_sec_buff_cnt 当前二缓次数=$downloadedSecBuffCount,准备加1 invokeSeekIng=$invokeSeekIng cacheType=$cacheType")
            putParam("lr_cus_downloaded_sec_buff_cnt", downloadedSecBuffCount + 1, targetParams)
        }

        val secBufCount = targetParams["lr_sec_buf_cnt"] as? Int ?: 0
        LogFactory.obtain(LogConfig).d("LrLog_Video_Player_End", "lr_sec_buf 当前二缓次数=$secBufCount,准备加1 invokeSeekIng=$invokeSeekIng cacheType=$cacheType")
        putParam("lr_sec_buf_cnt", secBufCount + 1, targetParams)
    }

    /**
     * Durations are kept as a comma-separated string that calcBufTime sums: "120" plus 80 becomes
     * "120,80".
     */
    fun recordSecBufTime(videoItem: VideoItem, bufCostTime: Long) {
        val targetParams = getItemParams(videoItem) ?: return
        val current = targetParams["lr_sec_buf_time"] as? String ?: ""
        val updatedValue = if (current.isEmpty()) {
            bufCostTime.toString()
        } else {
            "$current,$bufCostTime"
        }
        LogFactory.obtain(LogConfig).d("LrLog_Video_Player_End", "lr_sec_buf 上一次二缓时长=$current 当前二缓时长=$updatedValue")
        putParam("lr_sec_buf_time", updatedValue, targetParams)
    }

    fun countCusBuffer(videoItem: VideoItem?) {
        val selectedParams = getItemParams(videoItem) ?: return
        // During a seek the count is kept in sharedParams and reaches an item map only at the next
        // flush.
        val params = if (invokeSeekIng) sharedParams else selectedParams
        val bufCount = params["lr_cus_buf_count"] as? Int ?: 0
        val title = videoItem?.episodeInfo?.title
        LogFactory.obtain(LogConfig).d("LrLog_Video_Player_End", "当前缓冲次数=$bufCount,准备加1 invokeSeekIng=$invokeSeekIng title=$title")
        putParam("lr_cus_buf_count", bufCount + 1, params)
    }

    // 预播放失败时组装上报参数
    fun onPrePlayFailed(responseCode: Int, errorMsg: String?, costTime: Long?, videoItem: VideoItem?): MutableMap<String, Any?> {
        // Returns the live item map, not a copy, and leaves lr_cus_has_reported unset.
        val key = getItemKey(videoItem)
        // With "null" as start key, sharedParams is chosen only if it holds an entry under that
        // literal key.
        val targetParams = selectParams(key, "null")
        targetParams["lr_int_version"] = getAppVersionCode()
        targetParams["lr_buf_cnt"] = 1
        // A null cost removes both buffer times.
        putParam("lr_buf_time", costTime, targetParams)
        putParam("lr_first_buf_time", costTime, targetParams)
        targetParams["lr_cache_type"] = getCacheType(targetParams)
        targetParams["lr_play_result"] = 1
        targetParams["lr_last_resp_code"] = responseCode
        targetParams["lr_last_error"] = errorMsg ?: "prePlayFailedParam"
        targetParams["lr_ready_time"] = -1L
        flushGlobalParams(targetParams)
        return targetParams
    }

    private fun selectParams(key: String, startKey: String): MutableMap<String, Any?> {
        val sharedStart = sharedParams[startKey]
        return if (sharedStart != null) {
            sharedParams
        } else {
            getOrCreateParams(key)
        }
    }

    private fun elapsedTime(): Long = SystemClock.elapsedRealtime()

    /**
     * Null only for a null item; otherwise returns or registers a map whose set-url time starts
     * now, so calcPlayUrlCost has a base even without setPlayUrl.
     */
    private fun getItemParams(videoItem: VideoItem?): MutableMap<String, Any?>? {
        if (videoItem == null) return null
        val chapterId = videoItem.episodeInfo.videoId.toString()
        val parentId = videoItem.episodeInfo.collectionId.toString()
        val typeId = "63"
        val key = buildKey(chapterId, parentId, typeId)
        val currentParams = playParamsByKey[key]
        if (currentParams != null) return currentParams
        val newParams = ConcurrentHashMap<String, Any?>().apply {
            put("lr_cus_set_play_url_time", elapsedTime())
        }
        playParamsByKey[key] = newParams
        return newParams
    }

    private fun calcPlayUrlCost(targetParams: MutableMap<String, Any?>?): Long {
        val setPlayUrlTime = (targetParams?.get("lr_cus_set_play_url_time") as? Long) ?: -1L
        // A mark of 2000 with the clock at 2600 gives 600; an absent or non-positive mark gives
        // -1.
        return if (setPlayUrlTime > 0) elapsedTime() - setPlayUrlTime else setPlayUrlTime
    }

    /**
     * Returns an empty map for a null item, an unknown key, an attempt already reported, or while
     * the last normal report failed.
     */
    fun reportFailed(videoItem: VideoItem?, e: Exception?): MutableMap<String, Any> {
        val reportMap = HashMap<String, Any>()
        if (videoItem == null) return reportMap
        val key = getItemKey(videoItem)
        val targetParams = playParamsByKey[key] ?: return reportMap
        val hasReported = targetParams["lr_cus_has_reported"] == 1
        if (hasReported) {
            return reportMap
        }
        if (lastPlayFailed) {
            return reportMap
        }

        // The whole time since setPlayUrl counts as a single buffer, so buffer time and
        // first-buffer time both get this cost.
        val costTime = calcPlayUrlCost(targetParams)
        targetParams["lr_int_version"] = getAppVersionCode()
        targetParams["lr_buf_cnt"] = 1
        targetParams["lr_buf_time"] = costTime
        targetParams["lr_sec_buf_cnt"] = 0
        targetParams["lr_sec_buf_time"] = 0
        targetParams["lr_first_buf_time"] = costTime
        targetParams["lr_play_result"] = 1
        targetParams["lr_ready_time"] = -1L

        val exceptionUdfKv = JsonParser().toJson(e)
        val excepMsg = (exceptionUdfKv ?: e?.message)

        // An earlier error, for example from onPrePlayFailed, is kept; lr_last_excep is replaced,
        // or removed when there is no text.
        if (targetParams["lr_last_error"] == null) {
            putParam("lr_last_error", excepMsg ?: "failedToReport_exception", targetParams)
        }
        putParam("lr_last_excep", excepMsg, targetParams)

        // Removes bookkeeping keys, including the lr_sec_buf_time just set and
        // lr_cus_has_reported, before values are copied out as strings.
        removeBufKeys(targetParams)

        targetParams.forEach { key, value ->
            value?.let {
                reportMap[key] = it.toString()
            }
        }
        reportMap.remove("lr_cus_retry")
        // Shared values are merged after the copy, so they enter the item map but not this report.
        flushGlobalParams(targetParams)
        LogFactory.obtain(LogConfig).d("LrLog_Video_Player_End", " failedToReport udfKvInfoMap=${JsonParser().toJson(reportMap)}")
        // Set after removeBufKeys, so it blocks later reports without appearing in this one.
        targetParams["lr_cus_has_reported"] = 1
        return reportMap
    }

    fun onFirstBuffer(videoItem: VideoItem) {
        val targetParams = getItemParams(videoItem) ?: return
        putParam("lr_fir_buf_cnt", 1, targetParams)
    }

    /**
     * Ready time is updated first, which may create the item map.
     */
    fun onFirstBufferCost(videoItem: VideoItem, costTime: Long, createTime: Long) {
        updateReadyTime(videoItem)
        val targetParams = getItemParams(videoItem) ?: return
        val params = if (invokeSeekIng) sharedParams else targetParams
        val getPathTime = targetParams["lr_get_path_time"] as? Long ?: 0L
        // Path time is added only when positive: 5000 - 4200 + 150 gives 950.
        val bufTime = costTime - createTime + if (getPathTime > 0) getPathTime else 0L
        putParam("lr_first_buf_time", bufTime, params)
        LogFactory.create(LogConfig).d("LrLog_Video_Player_End", " 首缓耗时=$bufTime 预备耗时=${costTime - createTime} getPlayUrlCostTime=$getPathTime")
    }

    fun markInvokeSeek() {
        invokeSeekIng = true
    }

    /**
     * Finds the item map from the content id and the media id and type inside the udf_kv JSON,
     * merges the metrics into that JSON and writes it back into the caller's map. A missing field,
     * or udf_kv that does not yield a map, returns before the seek flag is cleared; an unknown key
     * still clears it.
     */
    fun reportByParams(udfKvInfoMap: MutableMap<String, String>) {
        val chapterId = udfKvInfoMap["dt_audio_contentid"] ?: return
        val valuesMap = JsonParser().fromJson(udfKvInfoMap["udf_kv"], HashMap::class.java) as? MutableMap<String, Any?> ?: return
        val parentId = valuesMap["tme_media_id"] ?: return
        val typeId = valuesMap["tme_media_type"] ?: return
        // Media id and type must render as the same text as the collection id and type used when
        // playing, or no map is found.
        val targetParams = playParamsByKey[buildKey(chapterId, parentId.toString(), typeId.toString())]
        if (targetParams != null) {
            targetParams["lr_int_version"] = getAppVersionCode()
            // The buffer count reported is the custom counter, not lr_sec_buf_cnt.
            targetParams["lr_buf_cnt"] = getCusBufCount(targetParams)
            // 缓冲耗时 = 首缓耗时 + 各次二缓耗时之和
            targetParams["lr_buf_time"] = calcBufTime(targetParams)

            removeBufKeys(targetParams)

            targetParams.forEach { (key, value) ->
                value?.let {
                    valuesMap[key] = it.toString()
                }
            }
            val cacheType = valuesMap["lr_cache_type"]
            // For types 11 and 3 the second-buffer count from the merged values is repeated as a
            // number, or 0 when missing.
            if (isSecBufCacheType(cacheType)) {
                val sec_buf_count = valuesMap["lr_sec_buf_cnt"]?.let { NumberParser.parseInt(it.toString()) }
                valuesMap["lr_cus_downloaded_last_sec_buff_cnt"] = sec_buf_count ?: 0
            }
            valuesMap.remove("lr_cus_retry")
            applyRecoveryFlags(valuesMap, targetParams["lr_cus_retry"] as Boolean?)
            udfKvInfoMap["udf_kv"] = JsonParser().toJson(valuesMap)
            // Shared values reach the item map only after serialization, so this report lacks
            // them.
            flushGlobalParams(targetParams)
            // Clearing timings means a later setPlayUrl for this item cannot carry them into its
            // next attempt.
            clearTimeKeys(targetParams)
            LogFactory.obtain(LogConfig).d("LrLog_Video_Player_End", " udfKvInfoMap=${JsonParser().toJson(udfKvInfoMap)}")
            targetParams["lr_cus_has_reported"] = 1
        }
        invokeSeekIng = false
    }

    /**
     * A seek report drops second-buffer keys and forces success. A retry forces success if the
     * last normal report failed and drops second-buffer keys if it had them. A normal report
     * stores both facts, and a null flag changes nothing. Example: a normal report with result "1"
     * and count "2" sets both flags, so the next retry goes out as "0" without second-buffer keys.
     */
    private fun applyRecoveryFlags(valuesMap: MutableMap<String, Any?>, isRecoveryInterceptor: Boolean?) {
        when {
            invokeSeekIng -> {
                valuesMap.remove("lr_sec_buf_cnt")
                valuesMap.remove("lr_sec_buf_time")
                valuesMap["lr_play_result"] = "0"
            }
            isRecoveryInterceptor == true -> {
                if (lastPlayFailed) {
                    valuesMap["lr_play_result"] = "0"
                }
                if (lastHadSecBuf) {
                    valuesMap.remove("lr_sec_buf_cnt")
                    valuesMap.remove("lr_sec_buf_time")
                }
            }
            // 正常播放：记录本次结果，供下次重试上报时使用
            isRecoveryInterceptor == false -> {
                lastPlayFailed = NumberParser.parseInt("${valuesMap["lr_play_result"]}") == 1
                lastHadSecBuf = NumberParser.parseInt("${valuesMap["lr_sec_buf_cnt"]}") > 0
            }
        }
    }

    // 把全局参数合并进目标参数后清空全局参数
    private fun flushGlobalParams(targetParams: MutableMap<String, Any?>) {
        sharedParams.forEach { (key, value) ->
            value?.let {
                targetParams[key] = it
            }
        }
        // Clearing hands each shared value to only the first item map flushed afterwards.
        sharedParams.clear()
    }

    /**
     * Uses the long version code on API 28 and later, the int field widened before that, and 0
     * when the lookup fails or returns null.
     */
    private fun getAppVersionCode(): Long {
        // 获取PackageManager的实例
        try {
            val packageInfo = LaunchIntentUtil.getPackageInfo(AppContextHolder.getContext().packageManager, AppContextHolder.getContext().packageName, 0)
            if (packageInfo != null) {
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    val longVersionCode = packageInfo.longVersionCode
                    longVersionCode
                } else {
                    val versionCode = packageInfo.versionCode
                    versionCode.toLong()
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return 0
    }

    private fun clearTimeKeys(targetParams: MutableMap<String, Any?>) {
        targetParams.remove("lr_get_resource_time")
        targetParams.remove("lr_auth_time")
        targetParams.remove("lr_get_path_time")
        targetParams.remove("lr_ready_time")
        targetParams.remove("lr_begin_time_start")
        targetParams.remove("lr_auth_time_start")
        targetParams.remove("lr_get_path_time_start")
        targetParams.remove("lr_ready_time_start")
    }

    private fun removeBufKeys(targetParams: MutableMap<String, Any?>) {
        clearKeys.forEach {
            targetParams.remove(it)
        }
    }

    /**
     * Adds the sum of the comma-separated second-buffer durations to the first-buffer time;
     * without second buffers the result is the first-buffer time alone.
     */
    private fun calcBufTime(targetParams: MutableMap<String, Any?>): Long {
        val sb = targetParams["lr_sec_buf_time"] as? String
        var secBufTime = 0L
        if (sb != null) {
            val timeList = sb.split(",")
            timeList.forEach {
                secBufTime += NumberParser.parseLong(it)
            }
        }
        return getFirstBufTime(targetParams) + secBufTime
    }

    /**
     * Includes the sources of lr_buf_cnt and lr_buf_time, the set-url time, the report flag and
     * every start mark.
     */
    private val clearKeys = arrayListOf("lr_fir_buf_cnt", "lr_sec_buf_time",
        "lr_cus_buf_count", "lr_cus_has_exo_cache", "lr_cus_has_reported", "lr_cus_set_play_url_time", "lr_cus_downloaded", "lr_begin_time_start", "lr_auth_time_start", "lr_get_path_time_start", "lr_ready_time_start")
}
