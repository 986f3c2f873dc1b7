/*
 * Decides whether an ad goes between episodes of one series and keeps one preloaded native ad for
 * it. Construction starts an async rule fetch, and until that fetch ends decisions use the default
 * rule. checkAdAvailability applies member exemptions and the cooldown, then shouldShowAd applies
 * free episodes, the daily quota and the isAdSlot spacing. The watch count and last-ad time live
 * in freeRecord, which is read from SharedPreferences on creation and written back only by
 * resetAdFreeState, persistRecord, persistRecordToStore and release.
 */
package dalsanex.ixrovik.shortvideo2.utils

import android.content.Context
import dalsanex.ixrovik.ad.combination.model.AdTransInfo
import dalsanex.ixrovik.ad.combination.platform.tme.TmeAdLoader
import dalsanex.ixrovik.ad.tme.ITmeNativeAdPreloadListener
import dalsanex.ixrovik.baseutil.utils.appScope
import dalsanex.ixrovik.shortvideo2.model.AdShowRuleResponse
import dalsanex.ixrovik.shortvideo2.model.VideoItem
import dalsanex.ixrovik.shortvideo2.model.VideoStreamItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import adservice.ServiceLocator
import adrule.AdRuleRepository
import common.PrefsProvider
import common.ServerTime
import prefs.SpHelper
import storage.PrefsStore

class SeriesAdManager(
    val seriesId: Long
) {
    /**
     * Swapped for the server rule in fetchAdRules, so cardDelay, skipDelay and every check use
     * defaults until that fetch succeeds.
     */
    private var adShowRule: AdShowRuleResponse = AdShowRuleResponse.getDefaultAdShowRule(seriesId)

    /** TME 广告预加载器 */
    private val tmePreloader = TmeAdLoader()

    // 每日观看次数与广告冷却的持久化状态 (SP读写)
    private var freeRecord: SeriesAdRecord =
        SpHelper.getObject("series_ad_free_state", SeriesAdRecord::class.java, null) ?: SeriesAdRecord()

    // 跟踪用户观看的剧集状态
    private var lastEpisodeId: Long = -1L

    /** 是否正在预加载广告 */
    private var preloading: Boolean = false

    /** 是否加载好广告 */
    var adLoaded: Boolean = false
        private set

    companion object {
        /** 广告位ID, 懒加载 */
        val advertId: String? by lazy { ServiceLocator.appState()?.advert?.id?.toString() }

        /** 第三方广告位ID, 懒加载 */
        val thirdId: String? by lazy { ServiceLocator.appState()?.advert?.thirdId }

        /** The ad position the rows load from (the third-party id), and the app's advert id. */
        fun currentSeriesId(): String? = thirdId

        fun currentAdvertId(): String? = advertId

        /**
         * 第三方广告位ID为空时返回 null
         */
        fun create2(seriesId: Long): SeriesAdManager? {
            if (thirdId.isNullOrEmpty()) {
                Logger2.info("LrVideoAd", "实例化失败，漫剧广告位ID为空")
                return null
            }
            return SeriesAdManager(seriesId)
        }
    }

    /**
     * Runs on the app scope, so the fetch outlives the caller and may finish after the first
     * shouldShowAd call.
     */
    init {
        appScope().launch {
            fetchAdRules()
        }
    }

    val cardDelay: Int get() = adShowRule.cardDelay

    val skipDelay: Int get() = adShowRule.skipDelay

    /**
     * 指定位置的剧集是否需要插广告
     */
    fun shouldShowAd(episodeList: List<VideoStreamItem>, idx: Int): Boolean {
        if (idx !in episodeList.indices) return false

        val current = episodeList[idx]
        if (current !is VideoItem) {
            Logger2.info("LrVideoAd", "非视频, 不插广告")
            return false
        }

        // With no per-series rule there are no free episodes and spacing falls back to every 5
        // episodes.
        val seriesRule = adShowRule.getRule(seriesId)
        val fixedFree = seriesRule?.fixedFreeAdvert ?: 0
        if (current.episodeInfo.section < fixedFree) {
            Logger2.info("LrVideoAd", "前${fixedFree}集可免费观看")
            return false
        }

        // todayViewCount rises only in recordEpisodeView and is zeroed when fetchAdRules sees a
        // new date; while it is below the daily quota no episode gets an ad.
        if (freeRecord.todayViewCount < adShowRule.dailyFreeAdvert) {
            Logger2.info("LrVideoAd", "今日可免费观看${adShowRule.dailyFreeAdvert}集, 已观看${freeRecord.todayViewCount}集")
            return false
        }

        val adIntervalList = seriesRule?.adIntervalList ?: listOf(5)
        return isAdSlot(current.episodeInfo.section, fixedFree, adIntervalList)
    }

    /**
     * seriesIndex counts from the first paid episode, which always gets an ad. One interval
     * repeats: section 12, fixedFree 2, [5] gives 10 % 5 = 0, a slot. Several intervals mark their
     * running sums, the last repeating: [3, 5] gives 3, 8, 13, so 8 is a slot and 6 is not.
     */
    fun isAdSlot(section: Int, fixedFree: Int, intervalList: List<Int>): Boolean {
        val seriesIndex = section - fixedFree.coerceAtLeast(0)
        if (seriesIndex < 0) return false
        if (seriesIndex == 0) return true

        val validList = intervalList.filter { it > 0 }.ifEmpty { listOf(5) }

        return when {
            validList.size == 1 -> {
                val interval = validList[0]
                seriesIndex % interval == 0
            }
            else -> {
                var cumulative = 0
                // The bound is nominal: every interval is positive, so the sum passes seriesIndex
                // within seriesIndex iterations.
                for (i in 0..Int.MAX_VALUE) {
                    val idx = i.coerceAtMost(validList.lastIndex)
                    val interval = validList[idx]
                    cumulative += interval
                    if (cumulative == seriesIndex) {
                        return true
                    } else if (cumulative > seriesIndex) {
                        return false
                    }
                }
                false
            }
        }
    }

    /**
     * 记录广告展示时间并预加载下一个广告
     */
    fun markAdShownAndPreload() {
        // Updates only the in-memory record; the cooldown survives a restart only if persistRecord
        // or release runs afterwards.
        freeRecord.lastAdTimestamp = System.currentTimeMillis()
        preloadAd()
    }

    // region 记录状态

    /**
     * 重置免广冷却状态
     */
    fun resetAdFreeState() {
        freeRecord.lastAdTimestamp = 0L
        SpHelper.putObject("series_ad_free_state", freeRecord)
    }

    /**
     * 记录剧集观看信息
     */
    fun recordEpisodeView(episodeId: Long) {
        // Only a repeat of the immediately previous episode is ignored; returning to an earlier
        // one after another counts again.
        if (episodeId == lastEpisodeId) return
        lastEpisodeId = episodeId
        freeRecord.todayViewCount++
    }
    // endregion


    // region 广告预加载

    /**
     * 预加载广告
     */
    fun preloadAd() {
        if (preloading) {
            Logger2.info("LrVideoAd", "正在预加载中")
            return
        }

        adLoaded = false
        preloading = true
        tmePreloader.load(thirdId ?: "", null, object : ITmeNativeAdPreloadListener {
            override fun onAdEvent(eType: Int, code: Int, msg: String?) {
                // A non-zero event type counts as failure and is reported to app state; either
                // outcome clears preloading so the next preloadAd can run.
                if (eType != 0) {
                    Logger2.error("LrVideoAd", "广告预加载失败, code: $code, msg: $msg")
                    ServiceLocator.appState()?.reportTmeAdEvent(thirdId ?: "", 1, msg)
                } else {
                    Logger2.info("LrVideoAd", "广告预加载成功")
                    adLoaded = true
                }
                preloading = false
            }
        })
    }

    // endregion

    // region 广告校验

    /**
     * 校验广告可用性
     */
    fun checkAdAvailability(episodeList: List<VideoStreamItem>, currentIndex: Int): Pair<Boolean, Boolean> {
        if (ServerTime.isMemberAdFree()) {
            Logger2.info("LrVideoAd", "会员免广告")
            return false to false
        }
        if (ServerTime.isSuperMemberAdFree()) {
            Logger2.info("LrVideoAd", "超级会员免广告")
            return false to false
        }

        // coolDownDuration is in seconds: 30 s with 12 000 ms since the last ad gives 30 000 − 12
        // 000 = 18 000 ms, logged as 18s. A reset timestamp of 0 always passes.
        if (System.currentTimeMillis() - freeRecord.lastAdTimestamp < adShowRule.coolDownDuration * 1000) {
            Logger2.info("LrVideoAd", "冷却保护时间未到, 剩余" +
                    (adShowRule.coolDownDuration * 1000 - (System.currentTimeMillis() - freeRecord.lastAdTimestamp)) / 1000 + "s")
            return false to false
        }
        // The first element checks the episode before currentIndex and the second the current one;
        // with currentIndex 0 the first is always false.
        val canShowRight = shouldShowAd(episodeList, currentIndex - 1)
        val canShowLeft = shouldShowAd(episodeList, currentIndex)
        return canShowRight to canShowLeft
    }
    // endregion

    // region 服务器请求

    /**
     * 获取广告规则
     */
    suspend fun fetchAdRules() {
        withContext(Dispatchers.IO) {
            val result = AdRuleRepository.fetch(listOf(seriesId))
            Logger2.info("LrVideoAd", "获取广告规则: $result")
            if (result != null && result.status == 0) {
                adShowRule = result.data
            }
            val today = AndroidUtils.getCurrentDate()
            // A new day starts a record with zero views and no cooldown; it is not saved here.
            if (freeRecord.date != today) {
                freeRecord = SeriesAdRecord(today, 0, 0L)
            }
        }
    }
    // endregion

    fun bindAd(context: Context, adInfo: AdTransInfo) {
        tmePreloader.bind(context, adInfo)
    }

    fun persistRecordToStore() {
        PrefsStore.Writer.commitObject(PrefsProvider.preferences(SpHelper), "series_ad_free_state", freeRecord)
    }

    /** The manager is done with: its record is saved and no ad counts as loaded. */
    fun release() {
        persistRecord()
        adLoaded = false
    }

    fun persistRecord() {
        SpHelper.putObject("series_ad_free_state", freeRecord)
    }
}
