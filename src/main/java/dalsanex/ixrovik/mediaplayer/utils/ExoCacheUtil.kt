/*
 * Holds remote preload configuration in a singleton and decides whether and how much media to
 * preload, alongside helpers that build and inspect ExoPlayer SimpleCache instances.
 * loadPreloadParam fills the preload fields from one remote config key and then reads the buffer
 * setting through loadLoadControlParam. The nullable getters trigger that load when their field is
 * still null, and resetPreloadParams nulls them again so the next getter call reloads.
 * getPreloadState combines those flags with the player controller's duration, position and listen
 * statistics into a state code. Cache helpers report span lengths, cached lengths or on-disk file
 * sizes as -1/0/1 style statuses.
 */
package dalsanex.ixrovik.mediaplayer.utils

import android.content.Context
import android.util.Log
import androidx.annotation.WorkerThread
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.StringUtil
import dalsanex.ixrovik.baseutil.utils.UserBucketUtil
import dalsanex.ixrovik.mediaplayer.R
import dalsanex.ixrovik.mediaplayer.data.ExoLoadControllParamNew
import dalsanex.ixrovik.mediaplayer.data.PreloadParam
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.gson.reflect.TypeToken
import json.JsonParser
import java.io.File
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import player.PlayerManager
import player.StatisticsManager
import remoteconfig.RemoteConfigUtils

object ExoCacheUtil {

    val logTag = AppContextHolder.getContext().getString(R.string.xlog_tag_preload)
    /**
     * These are fallback counts. loadPreloadParam maps a configured 0 back to these same defaults
     * of 1 and 2, and resetPreloadParams leaves both values untouched.
     */
    private var preloadTsSectionCount = 1
    private var preloadChildSectionCount = 2
    /**
     * 是否全时段预加载
     */
    private var allPeriodEnabled: Boolean? = null

    /**
     * 预加载播放器所需的章节数量
     */
    private var preloadSection: Int? = null

    /**
     * 预加载所需的播放进度
     */
    private var timeRatio: Float? = null

    /**
     * 是否给音乐预加载
     */
    private var preloadMusicEnabled: Boolean? = null

    /**
     * 预加载控制参数
     */
    private var loadControlParam: ExoLoadControllParamNew? = null

    /**
     * 缓存失败的 url
     */
    private val cacheFailUrls = mutableListOf<String>()

    /**
     * 移除所有缓存
     */
    fun removeAllSpans(simpleCache: SimpleCache) {
        // Every key is visited, and each of its spans is removed one by one.
        simpleCache.keys.forEach { key ->
            simpleCache.getCachedSpans(key).forEach { data ->
                simpleCache.removeSpan(data)
            }
        }
    }

    fun createLruCache(maxBytes: Long, dirPath: String): SimpleCache {
        // Once the total cached bytes exceed maxBytes, the least recently used spans are evicted
        // first.
        val cacheEvictor = LeastRecentlyUsedCacheEvictor(maxBytes)
        return SimpleCache(File(dirPath), cacheEvictor)
    }

    fun createCacheByCount(maxBytes: Int, dirPath: String): SimpleCache {
        // Built the same way as createLruCache, but with CountCacheEvictor and an Int limit.
        val cacheEvictor = CountCacheEvictor(maxBytes)
        return SimpleCache(File(dirPath), cacheEvictor)
    }

    /**
     * Only the file of the first span the iterator yields is returned. A null cache, a key with no
     * spans, or any exception gives null.
     */
    fun getCachedFile(cache: SimpleCache?, cacheKey: String): File? {
        try {
            cache?.let {
                val cachedSpans = cache.getCachedSpans(cacheKey)
                AppLogger.log("LrLog_Play_Preload", "预加载 cachedSpans:${cachedSpans.size} cacheKey:${cacheKey}")
                val iterator = cachedSpans.iterator()
                if (iterator.hasNext()) {
                    return iterator.next().file
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        return null
    }

    // 在超时时间内统计该key已缓存的总长度，超时则不再等待
    @WorkerThread
    suspend fun hasCachedSizeWithTimeOut(cache: SimpleCache?, key: String, url: String? = null): Long {
        // totalLength stays -1 if the cache is null, the key has no spans, or no span is reached
        // before the wait ends. The first span resets it to 0, and then each span's length is
        // added, so spans of 100 and 50 bytes return 150.
        var totalLength = -1L
        // The wait is capped at 2000 ms. On timeout hasCache is null and is used only for logging,
        // while the caller receives whatever totalLength holds at that point.
        val hasCache = withTimeoutOrNull(2000) {
            withContext(Dispatchers.IO) {
                try {
                    cache?.let {
                        it.getCachedSpans(key).forEachIndexed { index, span ->
                            if (index == 0) totalLength = 0L
                            totalLength += span.length
                        }
                        AppLogger.log("LrVideo", "hasCachedWithTimeOut totalLength=$totalLength resName=$url")
                    }
                    -1
                } catch (e: Exception) {
                    e.printStackTrace()
                    -2
                }
            }
        }
        AppLogger.log("LrVideo", "hasCachedWithTimeOut timeOut=$hasCache totalLength=$totalLength")
        return totalLength
    }

    private fun loadLoadControlParam(context: Context) {
        val remoteBufferConfig =
            RemoteConfigUtils.getConfig(context, "param_player_buffer_setting_new")
        // When the config is empty, loadControlParam keeps its previous value. After a reset it
        // stays null, so getPreloadEpisodeCount falls back to preloadTsSectionCount.
        if (StringUtil.isNotEmpty(remoteBufferConfig)) {
            loadControlParam =
                JsonParser().fromJson(remoteBufferConfig, ExoLoadControllParamNew::class.java)
        }
    }

    fun loadPreloadParam(context: Context) {
        val json = RemoteConfigUtils.getConfig(context, "param_player_preload_info")
        val preloadParam: PreloadParam? =
            JsonParser().fromJson(json, object : TypeToken<PreloadParam>() {}.type)
        if (preloadParam != null) {
            // The config uses ints for its switches. Only 1 enables a switch, and any other value
            // disables it.
            allPeriodEnabled = preloadParam.isAllPeriodEnable() == 1
            preloadSection = preloadParam.section
            timeRatio = preloadParam.timeRatio
            preloadMusicEnabled = preloadParam.preloadMusicEnable == 1
            // A configured 0 is treated as unset and replaced by the default count.
            preloadTsSectionCount = if (preloadParam.preloadTsSectionCount != 0) preloadParam.preloadTsSectionCount else 1
            preloadChildSectionCount = if (preloadParam.preloadChildSectionCount != 0) preloadParam.preloadChildSectionCount else 2
        } else {
            // These defaults are non-null, so the lazy getters do not reload the config again
            // until resetPreloadParams is called.
            allPeriodEnabled = false
            preloadSection = 0
            timeRatio = 0f
            preloadMusicEnabled = false
            preloadTsSectionCount = 1
            preloadChildSectionCount = 2
        }
        loadLoadControlParam(context)
    }

    /**
     * 预加载状态
     * @return
     *  0表示需要预加载
     *  1表示预加载开关关闭，不需要预加载
     *  2表示条件不满足，但下次触发时有机会再次预加载
     *  3 配置章节数大于已听完章节数
     */
    fun getPreloadState(context: Context): Int {
        // With no controller there is nothing to measure yet, so 2 lets a later trigger try again.
        // The switch checks run before the progress checks, so a disabled switch yields 1 even
        // when progress would also fail.
        val currentItem = PlayerManager.getInstance().playerController
        if (currentItem == null) {
            return 2
        }
        if (!isAllPeriodEnabled(context)) {
            AppLogger.log(logTag, "在线参数开关配置为关")
            return 1
        }
        val isMusic = PlayerManager.getInstance().playerController?.currentItem?.isLrMusicType == true
        if (isMusic && !isPreloadMusicEnabled(context)) {
            AppLogger.log(logTag, "在线参数-音乐开关配置为关")
            return 1
        }
        val preloadTimeRatio = getPreloadTimeRatio(context)
        val duration: Long = PlayerManager.getInstance().playerController?.getDuration()!!
        if (duration == 0L) {
            Log.d(logTag, "播放时长为0，等待下次时机的触发")
            return 2
        }
        val currentPosition: Long = PlayerManager.getInstance().playerController?.getCurrentPosition()!!
        // Progress is compared as a fraction of duration. For example, a duration of 600000 ms
        // with a ratio of 0.5 and a position of 200000 ms gives 0.33, which is below 0.5, so the
        // result is 2.
        if (currentPosition * 1f / duration < preloadTimeRatio) {
            Log.d(logTag, "播放进度(${currentPosition / 1000}s)小于在线进度配置的值(${(duration * preloadTimeRatio / 1000).toInt()}s)")
            return 2
        }
        val section = getPreloadSection(context)
        val listenStat = StatisticsManager.getInstance().listenStat
        val finishedSection = listenStat?.detail?.finishedCount ?: 0
        Log.d(logTag, "配置章节数${section} 已听完章节数${finishedSection}")
        // Music items skip this check. For non-music items, a configured section of 3 with 1
        // finished section returns 3.
        if (section > finishedSection && isNotLrMusic()) {
            Log.d(logTag, "配置章节数${section} 大于 已听完章节数${finishedSection}")
            return 3
        }
        return 0
    }

    fun getPreloadSection(context: Context): Int {
        // A null field triggers a config load, and ?: 0 covers a value still left null after that
        // load.
        return preloadSection ?: run {
            loadPreloadParam(context)
            preloadSection ?: 0
        }
    }

    fun getPreloadTimeRatio(context: Context): Float {
        return timeRatio ?: run {
            loadPreloadParam(context)
            timeRatio ?: 0F
        }
    }

    fun getPreloadChildSectionCount(): Int {
        return preloadChildSectionCount
    }

    // 获取预加载章节数，优先使用 buffer_setting_new 的配置
    fun getPreloadEpisodeCount(): Int {
        // Episode rules apply only when the buffer setting was loaded. A user outside the range
        // gets 0, which overrides the fallback count.
        loadControlParam?.let { param ->
            if (!isUserInPreloadRange()) {
                AppLogger.log(logTag, "用户不在预加载灰度范围内 userRange=${param.userRange}，章节数=0")
                return 0
            }

            // 判断是否高峰时段
            val isPeakTime = isPeakTime(param.peakTime)
            val preloadEpisodes = if (isPeakTime) {
                param.ptEpisodes // 高峰时段使用 pt_episodes
            } else {
                param.ntEpisodes // 非高峰时段使用 nt_episodes
            }

            // A non-positive configured count falls through to preloadTsSectionCount.
            if (preloadEpisodes > 0) {
                AppLogger.log(logTag, "预加载章节数=${preloadEpisodes}（来自buffer_setting_new，peakTime=${param.peakTime}）")
                return preloadEpisodes
            }
        }

        return preloadTsSectionCount
    }

    // 判断用户是否在预加载灰度范围内
    private fun isUserInPreloadRange(): Boolean {
        // A missing param or an empty userRange means every user is included.
        val param = loadControlParam ?: return true
        val userRange = param.userRange ?: return true
        if (StringUtil.isEmpty(userRange)) {
            return true
        }
        // The bucket is reduced modulo 100, so for a non-negative bucket the ranges are written on
        // a 0 to 99 scale.
        val userObject: Int = (UserBucketUtil.getBucket() % 100).toInt()
        return isValueInRanges(userObject, userRange)
    }

    /**
     * The range string uses the format "a,b-c", with both ends inclusive. With "0-9,50", a value
     * of 5 or 50 matches and 20 does not. Unparseable pieces are skipped, and "1-2-3" uses its
     * first and last numbers.
     */
    private fun isValueInRanges(value: Int, rangeString: String): Boolean {
        val ranges = rangeString.split(",")
        for (range in ranges) {
            val rangeParts = range.split("-")
            if (rangeParts.size == 1) {
                val singleValue = rangeParts[0].trim().toIntOrNull() ?: continue
                if (value == singleValue) {
                    return true
                }
            } else if (rangeParts.size >= 2) {
                val start = rangeParts[0].trim().toIntOrNull() ?: continue
                val end = rangeParts[rangeParts.size - 1].trim().toIntOrNull() ?: continue
                if (value in start..end) {
                    return true
                }
            }
        }
        return false
    }

    private fun isPeakTime(peakTime: String?): Boolean {
        if (StringUtil.isEmpty(peakTime)) {
            return false
        }
        // HOUR_OF_DAY uses the device's local time on a 0 to 23 scale.
        val calendar = Calendar.getInstance()
        val currentHour = calendar.get(Calendar.HOUR_OF_DAY)

        // 解析配置的时段
        for (timeRange in peakTime!!.split(",")) {
            val parts = timeRange.split("-")

            if (parts.size == 1) {
                // 单个小时
                val hour = parts[0].trim().toIntOrNull() ?: continue
                if (currentHour == hour) return true
            } else if (parts.size >= 2) {
                // 时段范围，取首尾两个小时
                val startHour = parts[0].trim().toIntOrNull() ?: continue
                val endHour = parts[parts.size - 1].trim().toIntOrNull() ?: continue
                // The range is inclusive. With "8-10,20", hours 9 and 20 count as peak time and
                // hour 11 does not.
                if (currentHour in startHour..endHour) return true
            }
        }

        return false
    }

    fun isPreloadMusicEnabled(context: Context?): Boolean {
        // With a null context and an unloaded field, false is returned and nothing is cached, so a
        // later call with a context still loads the config.
        return preloadMusicEnabled ?: if (context != null) {
            loadPreloadParam(context)
            preloadMusicEnabled == true
        } else {
            false
        }
    }

    fun isAllPeriodEnabled(context: Context?): Boolean {
        return allPeriodEnabled ?: if (context != null) {
            loadPreloadParam(context)
            allPeriodEnabled == true
        } else {
            false
        }
    }

    fun isNotLrMusic(): Boolean {
        // This also returns true when there is no controller or no current item.
        return !(PlayerManager.getInstance().playerController?.currentItem?.isLrMusicType == true)
    }

    // 检查该key的媒体资源的缓存量是否足够加载整份媒体资源
    fun checkCachedLength(cache: SimpleCache?, target: String?, length: Long): Int {
        // The result is -1 when the cache is null or no key equals target. Otherwise
        // getCachedLength counts the bytes cached from position 0 up to length, giving 1 when
        // fully cached and 0 when partial; for example, 600 of 1000 bytes gives 0.
        var status = -1
        cache?.let {
            val cacheKeys = it.keys
            for (key in cacheKeys) {
                if (target == key) {
                    val cachedLength = cache.getCachedLength(target, 0, length)
                    AppLogger.log(logTag, " target=$target cachedLength=$cachedLength length=$length")
                    status = if (cachedLength >= length) 1 else 0
                    break
                }
            }
        }
        return status
    }

    /**
     * 查询缓存的文件
     */
    fun querySimpleCacheByKey(resName: String?, length: Long): Int {
        // The result is -1 for an empty name, a missing preload manager, or an empty preload path.
        // Otherwise the on-disk file decides the status.
        if (resName.isNullOrEmpty()) return -1
        val preloadManager = ListenPlayerPreloadUtil.getPreloadManager()

        val preloadPath = preloadManager?.loadPreloadFile(resName)?.getPath()
        if (StringUtil.isEmpty(preloadPath)) return -1
        val status = checkFileStatus(File(preloadPath), length)
        AppLogger.log(
            "LrLog_REF_Play_Trace",
            "[ExoCacheUtil.querySimpleCacheByKey]:preloadPath=$preloadPath,缓存类型checkFileStatus=$status"
        )
        return status
    }

    // 判断文件是否在磁盘上有缓存
    // -1: 无缓存，1: 已缓存，0: 未缓存完整
    fun checkFileStatus(cachedFile: File, length: Long): Int {
        // A size of at least length counts as complete. A file that exists but is smaller returns
        // 0.
        return if (cachedFile.exists()) {
            val size = cachedFile.length()
            AppLogger.log(
                "LrLog_REF_Play_Trace",
                "[ExoCacheUtil.checkFileStatus]:size=$size,length=$length"
            )
            if (size >= length) 1 else 0
        } else {
            AppLogger.log("LrLog_REF_Play_Trace", "[ExoCacheUtil.checkFileStatus]:无缓存")
            -1
        }
    }

    fun canUseCacheFailUrlAndRemove(url: String?): Boolean {
        // A listed url is reported as unusable only once, because it is removed on that call and
        // the next query returns true. remove drops a single occurrence, so a url listed twice
        // blocks two calls. A null url is always usable.
        return if (url != null){
            val contains = cacheFailUrls.contains(url)
            if(contains){
                cacheFailUrls.remove(url)
            }
            AppLogger.log("LrLog_Play_Trace", "markCacheFailUrl contains:${contains}")
            !contains
        }else{
            AppLogger.log("LrLog_Play_Trace", "canUseCacheFailUrlAndRemove true")
            true
        }
    }

    // 重置预加载参数和缓存失败URL
    fun resetPreloadParams() {
        // Nulling these fields makes the lazy getters reload the remote config on their next call.
        // The ts and child section counts keep their last loaded values.
        allPeriodEnabled = null
        preloadSection = null
        timeRatio = null
        preloadMusicEnabled = null
        loadControlParam = null
        cacheFailUrls.clear()
    }
}
