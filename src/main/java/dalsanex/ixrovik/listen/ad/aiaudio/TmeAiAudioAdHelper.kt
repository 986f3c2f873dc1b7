/*
 * Runs the AI-audio ad flow for the listening player. The first use of the object reflectively
 * creates the ad SDK helper and registers a playback callback, and each chapter change moves a
 * per-parent switch counter in strategyProvider that can start loadAiAudioAd. loadAiAudioAd takes
 * the task for an ad type from globalTaskList, which fetchTaskListV2 fills. It reads local adverts
 * and the resource's tmeId on the IO dispatcher, then on the main thread hands the request to
 * sTmeAdHelper with adLoader as listener. adConfig is shared: loading stores the task in it and
 * showAdDialog reads it back. Dialog events reach playerHelper through updateAdState.
 */
package dalsanex.ixrovik.listen.ad.aiaudio

import android.support.v4.media.MediaMetadataCompat
import androidx.fragment.app.FragmentActivity
import api.TaskServerApi
import dalsanex.ixrovik.ad.base.tme.ITmeAdHelper
import dalsanex.ixrovik.basedata.ClientAdvert
import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.baseutil.utils.ActivityStack
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.baseutil.utils.appScope
import dalsanex.ixrovik.baseutil.utils.launch
import dalsanex.ixrovik.commonlib.advert.AdvertLogSwitch
import dalsanex.ixrovik.commonlib.advert.AdvertUtils
import dalsanex.ixrovik.commonlib.advert.data.db.AdvertDatabaseHelper
import dalsanex.ixrovik.home.utils.TmeAiAudioPlayerHelper
import dalsanex.ixrovik.lib.hippy.ui.activity.HippyDialogActivity
import dalsanex.ixrovik.listen.ad.AdEvent
import dalsanex.ixrovik.listen.ad.dialogfragment.AppDirectAdDialogFragment
import dalsanex.ixrovik.listen.ad.dialogfragment.AppNthDirectAdDialogFragment
import dalsanex.ixrovik.listen.ad.dialogfragment.FreeTimeAdDialogFragment
import dalsanex.ixrovik.listen.ad.dialogfragment.RewardVideoAdDialogFragment
import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.listen.common.ListenRecordManager
import dalsanex.ixrovik.listen.freemode.model.TaskInfo
import dalsanex.ixrovik.listen.freemode.model.TaskListByGroupTagData
import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder
import dalsanex.ixrovik.mediaplayer.core.PlayerController
import dalsanex.ixrovik.mediaplayer.utils.PlayerCallbacks
import cache.ProgramDetailParser
import com.norratra.ad.integration.nativead.TMENativeAdAsset
import com.norratra.ad.integration.rewardvideo.TMERewardVideoAD
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logger.LogConfig
import logger.LogFactory
import org.greenrobot.eventbus.EventBus
import player.PlayerManager
import utils.NumberParser
import java.lang.ref.SoftReference

/**
 * 腾讯音乐AI音频广告Helper
 * 统一对外API，内部委托给子组件：
 *   - AdConfigStore: 广告配置处理
 *   - AdLoader: 广告加载
 *   - TmeAiAudioStrategyProvider: 策略/计数管理
 *   - TmeAiAudioPlayerHelper: 播放控制
 */
object TmeAiAudioAdHelper {

    /** The helper's one instance, as the AI-audio player reaches it. */
    val instance: TmeAiAudioAdHelper get() = this

    /**
     * Null until fetchTaskListV2 returns, so every getTaskInfoByAdType lookup before that yields
     * null and loadAiAudioAd ends in onLoadFailed. The data is stored even when the server status
     * is not 0.
     */
    private var globalTaskList: TaskListByGroupTagData? = null

    /**
     * Gates isAiAudioAdEnabled and makes requestAdStrategy return early; resetStrategyRequested
     * clears it.
     */
    var adStrategyRequested = false

    /**
     * Written by checkSameResource only when the playing chapter's parent differs from these; only
     * parentId and parentType are compared, and lastChapterId is just recorded.
     */
    var lastParentId = 0L
    var lastParentType = 0
    var lastChapterId = 0L

    private val strategyProvider = TmeAiAudioStrategyProvider()
    private val adConfig = AdConfigStore()
    /**
     * adLoader shares this adConfig, the same store loadAiAudioAd fills with setTaskInfo and
     * showAdDialog reads.
     */
    private val adLoader = AdLoader(adConfig)
    private val playerHelper = TmeAiAudioPlayerHelper()

    /**
     * Registered with PlayerCallbacks under the same key as the playback callback; state changes
     * are ignored.
     */
    private val playerListener = object : PlayerCallbacks.PlayerListener {
        override fun onStateChanged(z: Boolean) {}
    }

    /**
     * Stays null when reflection fails, and loadAiAudioAd then resets the loading flag and reports
     * failure.
     */
    private var sTmeAdHelper: ITmeAdHelper? = null

    private var tmeAdAvailable = false

    /**
     * Runs once, on first access to the object. newInstance needs a public no-argument
     * constructor, and any Exception (class missing, wrong type, construction failure) leaves
     * tmeAdAvailable false.
     */
    init {
        try {
            val clazz = Class.forName(ITmeAdHelper.TME_AD_HELPER_IMPL)
            sTmeAdHelper = clazz.newInstance() as ITmeAdHelper
            tmeAdAvailable = true
        } catch (e: Exception) {
            tmeAdAvailable = false
            e.printStackTrace()
        }

        PlayerCallbacks.registerCallback(this.hashCode(), object : PlayerCallbacks.PlaybackCallback {
            // 章节切换时累计切集数，达到配置集数时加载广告
            override fun onChapterChanged() {
                // Refreshed before the current chapter and both counts are read, so the values
                // below come from the state after refresh.
                strategyProvider.refresh()
                val chapterItem = strategyProvider.getCurrentChapter()
                val parentId = chapterItem?.parentId
                val playedCount = strategyProvider.getSwitchCount(parentId)
                val configCount = strategyProvider.getConfigSwitchCount(parentId)
                // An AI-audio ad still playing is stopped on every chapter change, before any
                // counting.
                if (TmeAiAudioAdHelper.isPlayerActive()) {
                    TmeAiAudioAdHelper.stopAiAudioPlayer()
                }
                TmeAiAudioAdHelper.logAiAudio(
                    "GlobalFreeTaskStrategyHelper 章节切换 " +
                            "配置切换集数=$configCount 已切换集数=$playedCount " +
                            "name=${chapterItem?.chapterName} ${TmeAiAudioAdHelper.checkSameResource()}"
                )

                // Example with configCount 3: switches move playedCount 0→1→2. At 2 it is set to 3
                // and an ad loads. On the next switch 3 >= 3 resets it to 0, so one ad loads per
                // three switches.
                if (playedCount == configCount - 1) {
                    strategyProvider.setSwitchCount(parentId, playedCount + 1)
                    TmeAiAudioAdHelper.loadAiAudioAd(AdLoadParam.create(strategyProvider), "切章")
                    return
                }

                // Reset without loading an ad; counting starts over on the next switch.
                if (playedCount >= configCount) {
                    strategyProvider.setSwitchCount(parentId, 0)
                    strategyProvider.clearSwitchCount(parentId)
                    return
                }

                if (strategyProvider.isAdTypeEnabled("everyNth_aiAudioAd")) {
                    // When the user's free-pass count has just run out, the counter drops to 0,
                    // the flag is cleared so this fires once, and an ad loads at once regardless
                    // of the count.
                    if (strategyProvider.isFreeCountFirstUsedUp()) {
                        TmeAiAudioAdHelper.logAiAudio("今日该用户可免广告次数 首次使用完-展示广告,切章次数重置为0")
                        strategyProvider.setSwitchCount(parentId, 0)
                        strategyProvider.setFreeCountFirstUsedUp(false)
                        TmeAiAudioAdHelper.loadAiAudioAd(AdLoadParam.create(strategyProvider), "切章+累计切章数未达到")
                    } else {
                        strategyProvider.setSwitchCount(parentId, playedCount + 1)
                    }
                } else if (strategyProvider.checkTimeStrategy(false)) {
                    if (!strategyProvider.isChapterLimitHit()) {
                        return
                    }
                    strategyProvider.setSwitchCount(parentId, playedCount + 1)
                } else {
                    strategyProvider.setSwitchCount(parentId, playedCount + 1)
                }
            }
        })

        PlayerCallbacks.addListener(this.hashCode(), playerListener)
    }

    /**
     * Maps dialog events to player states: show and click both send 2, dismiss sends 3.
     */
    private val adDialogListener = object : FreeTimeAdDialogFragment.Companion.AdEventListener {
        override fun onDismissed() {
            updateAdState(3)
        }

        override fun onADShow() {
            updateAdState(2)
        }

        override fun onAdClicked() {
            updateAdState(2)
        }
    }

    /** Whether the AI-audio ad runs at all: the ad SDK's helper loaded and the server's strategy was asked for. */
    fun isAiAudioAdEnabled(): Boolean = tmeAdAvailable && adStrategyRequested

    /**
     * A chapter switch the user asked for on the player page: while the AI-audio ad plays, the tap
     * is consumed (true) and the chapter stays; otherwise the switch goes on (false).
     */
    fun interceptPlayAction(): Boolean {
        // Uses the same isPlayerActive test that onChapterChanged uses to decide whether to stop
        // the AI-audio player.
        if (!isPlayerActive()) return false
        logAiAudio("AI audio ad playing, chapter switch held back")
        return true
    }

    fun getAdRequestKey(): Any? {
        return adConfig.getRequestKey()
    }

    // ── 工具方法 ──

    fun logAiAudio(message: String) {
        LogFactory.getLogger(LogConfig).d("LrLog_AiAudio", " msg=$message")
    }

    /**
     * An explicit key wins; without one, the current request key from adConfig is used.
     */
    fun playBase64Audio(base64Audio: String, key: Any? = null, listener: (() -> Unit)? = null) {
        playerHelper.playAudio(base64Audio, key ?: getAdRequestKey(), listener)
    }

    // ── 播放控制 ──

    fun stopIfPlaying() {
        // Acts on the main PlayerController, not the AI-audio player. It does nothing when there
        // is no controller or it is neither playing nor loading.
        val controller: PlayerController? = PlayerManager.getInstance().getPlayerController()
        if (controller != null && (controller.isPlaying() || controller.isLoading())) {
            controller.stop(false)
        }
    }

    fun pauseIfPlaying() {
        val controller: PlayerController? = PlayerManager.getInstance().getPlayerController()
        if (controller != null && (controller.isPlaying() || controller.isLoading())) {
            controller.pause(2)
        }
    }

    // ── 策略判断 ──

    fun shouldShowAd(ignorePlayerCheck: Boolean = false): Boolean {
        // False when the play time has run out or the configured type is timeExpired_aiAudioAd.
        // Otherwise true, with the ad type from adConfig.
        val timeExpired = isTimeExpired(ignorePlayerCheck)
        return !timeExpired && adConfig.currentAdType() != "timeExpired_aiAudioAd"
    }

    fun isTimeExpired(ignorePlayerCheck: Boolean = false): Boolean {
        // A player that is not set to play counts as expired, so shouldShowAd is false whenever
        // the AI-audio player is idle.
        if (!isPlayerPlaying()) {
            return true
        }
        val playPosition = getPlayPosition()
        val timeLimit = getPlayTimeLimit()
        // Example: position 30000 ms with limit 30000 ms is expired because of >=. The seconds
        // shown use integer division, so 29999 ms appears as 29.
        val expired = playPosition >= timeLimit
        // ignorePlayerCheck only decides whether the numbers also appear as a toast; the playing
        // check above runs either way.
        if (ignorePlayerCheck) {
            ToastUtil.showToast("当前播放时间：${playPosition / 1000}秒，设置：${timeLimit / 1000}秒")
        }
        logAiAudio("当前播放时间：${playPosition / 1000}秒，设置：${timeLimit / 1000}秒")
        return expired
    }

    fun checkSameResource(): Boolean {
        val currentChapter = PlayingChapterHolder.getPlayingChapter()
        // A null chapter counts as a different resource and resets the three last* fields to 0.
        val sameParent = currentChapter != null &&
                lastParentId == currentChapter.parentId &&
                lastParentType == currentChapter.parentType

        // Updating the fields makes the call stateful: on a new resource the first call returns
        // false and an immediate second call returns true. onChapterChanged calls it inside its
        // log message, so each chapter switch updates these fields.
        if (!sameParent) {
            lastParentId = currentChapter?.parentId ?: 0L
            lastParentType = currentChapter?.parentType ?: 0
            lastChapterId = currentChapter?.chapterId ?: 0L
        }
        logAiAudio("跟上次是同一个资源:$sameParent")
        return sameParent
    }

    fun checkChapterLimit(chapterCount: Int?): Boolean {
        return strategyProvider.isChapterLimited(chapterCount)
    }

    fun getFreeChapterCount(): Int {
        return strategyProvider.getFreeChapters()
    }

    fun getChapterCountLimit(): Int {
        return strategyProvider.getChapterLimit()
    }

    fun getPlayDuration(): Long {
        return playerHelper.playerDuration()
    }

    fun getPlayPosition(): Long {
        return playerHelper.playerPosition()
    }

    fun getAdType(): Any? {
        return adConfig.currentAdType()
    }

    fun isEveryNthAd(): Boolean {
        // getAdType returns Any?, so this is an equals check against the string.
        return getAdType() == "everyNth_aiAudioAd"
    }

    fun getPlayTimeLimit(): Long {
        return strategyProvider.getPlayTimeLimitMs()
    }

    fun isPlayerPlaying(): Boolean {
        return playerHelper.isPlayWhenReady()
    }

    fun isPlayerActive(): Boolean {
        return playerHelper.hasPlayer()
    }

    // ── 广告加载 ──

    fun loadAiAudioAd(param: AdLoadParam, source: String?, callback: AdLoader.AdLoadCallback? = null) {
        logAiAudio("加载ai音频广告:$source")
        // A disabled type returns without calling the callback, unlike the failure paths below.
        if (!strategyProvider.isAdTypeEnabled(param.getAdType())) {
            return
        }

        // Held softly, so the callback may be collected if nothing else holds it; then the later
        // failure calls are skipped.
        val callbackRef = SoftReference(callback)
        val adType = param.getAdType()
        launch(appScope()) {
            // The task lookup, database query and record parsing run off the main thread.
            withContext(Dispatchers.IO) {
                val taskInfo = getTaskInfoByAdType(adType)
                // The task's advertConfig tag selects the advert type, with 0 passed as the
                // fallback when the tag is missing.
                val adTypeInt = NumberParser.parseInt(taskInfo?.advertConfig?.tag, 0)
                val adverts = queryAdvertsFor(adTypeInt)

                var tmeId: Long? = null
                val cacheEntry = ListenRecordManager.getInstance()
                    .queryResourceRecord(param.getEntityType(), param.getResourceId())
                // Records of data type 2 are parsed as a program and take the album's tmeId; all
                // others are parsed as ResourceDetail. Without a tmeId, resourceTmeId becomes 0.
                if (cacheEntry != null && cacheEntry.getDataType() == 2) {
                    val album = ProgramDetailParser.parseProgram(cacheEntry).ablumn
                    if (album != null) {
                        tmeId = album.tmeId
                    }
                } else {
                    val programInfoCommon = ProgramDetailParser.parse(cacheEntry, ResourceDetail::class.java)
                    if (programInfoCommon != null) {
                        tmeId = programInfoCommon.tmeId
                    }
                }
                val resourceTmeId = tmeId ?: 0L

                withContext(Dispatchers.Main) {
                    // Checked on the main thread. While adLoader is loading, this request is
                    // dropped without calling the callback.
                    if (adLoader.isLoading()) {
                        logAiAudio("有ai音频广告正在请求，放弃这次广告")
                        return@withContext
                    }
                    AdvertUtils.sortAdverts(adverts)

                    // Only the first advert after AdvertUtils.sortAdverts is used; an empty list
                    // reports failure.
                    val advert = adverts.getOrNull(0)
                    if (advert != null) {
                        // A missing thirdId becomes an empty unit id rather than stopping the
                        // load.
                        val tmeAdUnId = advert.thirdId ?: ""
                        logAiAudio("loadAiAudioAd 第三方id=$tmeAdUnId chapter_id=${param.getChapterId()} resource_id=$resourceTmeId")

                        val activity = ActivityStack.getTopActivity()
                        if (activity != null) {
                            // The task is stored before the SDK call so showAdDialog can read it
                            // later. setLoading(true) makes later loads drop out at the isLoading
                            // check until the flag is cleared.
                            adConfig.setTaskInfo(taskInfo)
                            adLoader.setLoading(true)
                            adLoader.setCallbackRef(callbackRef)
                            playerHelper.setThirdId(tmeAdUnId)

                            val helper = sTmeAdHelper
                            if (helper != null) {
                                // Insertion order is kept. ad_type is added only when the task has
                                // an advertConfig, and isPreLoad is sent as "1" or "0".
                                val paramList = LinkedHashMap<String, Any>()
                                paramList["chapter_id"] = param.getChapterId()
                                paramList["resource_id"] = resourceTmeId
                                paramList["resource_lr_id"] = param.getResourceId()
                                paramList["req_passthrough_info"] = adConfig.getPassthroughInfo() ?: ""
                                taskInfo?.advertConfig?.let {
                                    paramList["ad_type"] = it.type.toString()
                                }
                                paramList["isPreLoad"] = if (param.isPreload()) "1" else "0"
                                paramList["lrAdType"] = param.getAdType() ?: ""
                                paramList["thirdId"] = tmeAdUnId
                                // adLoader is the SDK listener, so the load result goes to it
                                // rather than to this method.
                                helper.loadAiAudioAd(activity, tmeAdUnId, paramList, adLoader)
                            } else {
                                // Without the SDK helper the loading flag is undone at once, so
                                // later loads are not blocked.
                                adLoader.setLoading(false)
                                callbackRef.get()?.onLoadFailed()
                            }
                        } else {
                            callbackRef.get()?.onLoadFailed()
                            logAiAudio("没有获取到有效的Activity")
                        }
                    } else {
                        callbackRef.get()?.onLoadFailed()
                        logAiAudio("没有配置相关{adType=$adTypeInt}的广告")
                    }
                }
            }
        }
    }

    // ── 策略（委托给strategyProvider） ──

    fun checkGlobalFreeTaskList() {
        // Fetches only while no list is stored. Two calls before the first result returns can both
        // launch a fetch; the login variant always refetches.
        if (globalTaskList == null) {
            launch(appScope()) {
                fetchTaskListV2()
            }
        }
    }

    fun checkGlobalFreeTaskListByLogin() {
        launch(appScope()) {
            fetchTaskListV2()
        }
    }

    private suspend fun fetchTaskListV2() {
        val taskListResult: DataResult<TaskListByGroupTagData>? =
            TaskServerApi.getTaskListByGroupTag(AdLoadParam.getGroupTag())
        withContext(Dispatchers.Main) {
            // Assigned on the main thread. A failed call stores null and logs the status.
            globalTaskList = taskListResult?.data
            if (taskListResult?.data == null || taskListResult.status != 0) {
                logAiAudio("v2获取任务列表失败,status=${taskListResult?.status}")
            }
        }
    }

    fun decrementChapterCount() {
        val chapterItem = strategyProvider.getCurrentChapter()
        val parentId = chapterItem?.parentId
        val currentCount = strategyProvider.getSwitchCount(parentId)
        // Floors at 0: a count of 0 stays 0, and 3 becomes 2.
        strategyProvider.setSwitchCount(parentId, maxOf(currentCount - 1, 0))
    }

    fun resetStrategyRequested() {
        adStrategyRequested = false
    }

    /**
     * resourceId is only logged. The fetched strategy goes to strategyProvider.handleAdStrategy.
     */
    fun requestAdStrategy(resourceId: Long) {
        logAiAudio("请求广告策略 resourceId$resourceId")
        if (adStrategyRequested) {
            logAiAudio("广告策略已请求过")
            return
        }
        launch(appScope()) {
            val strategy = TaskServerApi.getAdStrategy("AudioAd")
            strategyProvider.handleAdStrategy(strategy)
        }
    }

    fun getTaskInfoByAdType(adType: String?): TaskInfo? {
        var taskInfo: TaskInfo? = null
        // Picks the first task in the tag's group that has an advertConfig. The result is null
        // when the list is missing, the tag is absent or no task has a config.
        globalTaskList?.tagTasks?.get(adType)?.let { tasks ->
            taskInfo = tasks.firstOrNull { it.advertConfig != null }
        }
        if (taskInfo == null) {
            logAiAudio("没有配置相关{adType=$adType}的任务")
        }
        return taskInfo
    }

    private fun queryAdvertsFor(adType: Int): List<ClientAdvert> {
        // Any exception yields an empty list, which loadAiAudioAd reports as no advert configured
        // for the type.
        try {
            val adverts = AdvertDatabaseHelper.getInstance()
                .queryAdvertListByAdType(adType)
            return adverts
        } catch (e: Exception) {
            return emptyList()
        }
    }

    fun addAdMetadata(builder: MediaMetadataCompat.Builder): MediaMetadataCompat.Builder {
        // Passes the AI-audio player's duration so adConfig can add it to the media metadata.
        return adConfig.appendMetadata(playerHelper.playerDuration(), builder)
    }

    fun clearAdConfig() {
        adConfig.clear()
    }

    fun updateAdState(state: Int) {
        playerHelper.onAdStateChanged(state)
    }

    // ── 广告展示 ──

    fun showAdDialog(ad: Any, adPosId: String, isAutoPlay: Boolean = false, needCountDown: Boolean = false) {
        val activity = ActivityStack.getTopActivity()
        // A Hippy dialog on top blocks the ad unless the free-time ad dialog is the one showing.
        if (activity is HippyDialogActivity && !FreeTimeAdDialogFragment.isShowing()) {
            logAiAudio("showAdDialog 已展示了其它弹窗，不展示广告弹窗")
            return
        }

        val activityInstance = ActivityStack.getTopActivity() as? FragmentActivity
        var taskInfo: TaskInfo?

        if (isAutoPlay) {
            taskInfo = adConfig.getTaskInfo()
            if (taskInfo == null) {
                taskInfo = getTaskInfoByAdType("everyNth_aiAudioAd")
                if (taskInfo == null) {
                    return
                }
            }
        } else {
            taskInfo = adConfig.getTaskInfo()
            if (taskInfo == null) {
                return
            }
        }

        logAiAudio("showAdDialog adPosId=$adPosId needCountDown=$needCountDown")

        // Without a FragmentActivity on top, nothing is shown, and auto-play does not mark the ad
        // as shown.
        if (activityInstance != null) {
            if (isAutoPlay) {
                // The ad is marked shown and AdEvent is posted before the type check, so both
                // happen even if the ad is not a TMENativeAdAsset.
                strategyProvider.markAdShown()
                EventBus.getDefault().post(AdEvent())
                if (ad is TMENativeAdAsset) {
                    val adFragment = AppNthDirectAdDialogFragment.newInstance(taskInfo, adPosId, needCountDown)
                    adFragment.setAdProvider { ad }
                    adFragment.setAdEventListener(adDialogListener)
                    FreeTimeAdDialogFragment.showAdDialog(adFragment, activityInstance)
                }
            } else if (ad is TMERewardVideoAD) {
                val adFragment = RewardVideoAdDialogFragment.newInstance(taskInfo, adPosId)
                adFragment.setRewardAdProvider { ad }
                adFragment.setAdEventListener(adDialogListener)
                FreeTimeAdDialogFragment.showAdDialog(adFragment, activityInstance)
            } else if (ad is TMENativeAdAsset) {
                val adFragment = AppDirectAdDialogFragment.newInstance(taskInfo, adPosId)
                adFragment.setAdProvider { ad }
                adFragment.setAdEventListener(adDialogListener)
                FreeTimeAdDialogFragment.showAdDialog(adFragment, activityInstance)
            }
        }
    }

    fun enableAdLog() {
        // The log switch is keyed by this name, so disableAdLog must use the same string.
        AdvertLogSwitch.enable("TmeAiAudioAdHelper")
    }

    fun disableAdLog() {
        AdvertLogSwitch.disable("TmeAiAudioAdHelper")
    }

    fun getAdUnitId(): String {
        return adConfig.getUnitId()
    }

    fun isStrategyReady(): Boolean {
        return strategyProvider.isReady()
    }

    fun getAdConfigName(): String? {
        return adConfig.getName()
    }

    fun stopAiAudioPlayer() {
        playerHelper.stopPlay()
    }
}
