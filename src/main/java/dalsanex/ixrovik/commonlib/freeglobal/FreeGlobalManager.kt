package dalsanex.ixrovik.commonlib.freeglobal

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.baseutil.utils.CompositeDisposableManager
import dalsanex.ixrovik.baseutil.utils.DateHelper
import dalsanex.ixrovik.baseutil.utils.KeyValueStore
import dalsanex.ixrovik.baseutil.utils.NetWorkUtil
import dalsanex.ixrovik.baseutil.utils.TimeFormatHelper
import dalsanex.ixrovik.baseutil.utils.TimeHelper
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.baseutil.utils.createCoroutineScope
import dalsanex.ixrovik.baseutil.utils.launchAfterJoin
import dalsanex.ixrovik.baseutil.utils.launchSafely
import dalsanex.ixrovik.baseutil.utils.subscribeWithComposite
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.commonlib.freeglobal.data.GlobalFreeModeAbTestView
import dalsanex.ixrovik.commonlib.freeglobal.data.GlobalFreeModeAbTestViewWrap
import dalsanex.ixrovik.commonlib.freeglobal.data.GlobalFreeModeInfoView
import dalsanex.ixrovik.commonlib.freeglobal.data.InfoSourceType
import dalsanex.ixrovik.commonlib.freeglobal.utils.FreeGlobalHeartbeat
import dalsanex.ixrovik.commonlib.freeglobal.utils.UnlockCallback
import dalsanex.ixrovik.commonlib.server.CustomThrowable
import dalsanex.ixrovik.mediaplayer.base.MusicItem

import codec.FreeDataCodec

import com.google.gson.reflect.TypeToken

import freeapi.FreeGlobalApi

import freeevent.GlobalFreeUnlockEvent

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import logging.LogConfig
import logging.LogFactory

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

import prefs.SpHelper

import provider.PlayerManager
import provider.StatisticsManager

import json.JsonSerializer

import userstate.ServerTime

/**
 * 全局免费模式 管理类
 */
object FreeGlobalManager {

    /** 免费模式模块共用的协程作用域 */
    private val scope: CoroutineScope = createCoroutineScope()

    fun getScope(): CoroutineScope = scope

    /** 全免信息 */
    private val infoLiveData: MutableLiveData<GlobalFreeModeAbTestView> = MutableLiveData()

    fun getInfoLiveData(): MutableLiveData<GlobalFreeModeAbTestView> = infoLiveData

    fun getInfoCheckingCrossDay(
        isFetchIfCrossDay: Boolean = false,
        from: String = "",
    ) = if (isFetchIfCrossDay) {
        checkCrossDayInfo(from)
        getInfo()
    } else {
        getInfo()
    }

    private fun getInfo(): GlobalFreeModeAbTestView? {
        return infoLiveData.value
    }

    private var infoJson: String? = ""

    /**
     * Same as getInfoCheckingCrossDay: any refresh arrives later, and this returns the JSON held
     * now.
     */
    fun getInfoJson(isFetchIfCrossDay: Boolean, from: String): String? {
        if (isFetchIfCrossDay) {
            checkCrossDayInfo(from)
        }
        return infoJson
    }

    private var timer: FreeModeTimer? = null
    fun getTimer(): FreeModeTimer? = timer

    private var musicFilter: ((MusicItem<*>?) -> Boolean)? = null

    val isFreeListenAllDay: Boolean
        get() = freeListenAllDay == 1

    val freeListenAllDay: Int
        get() = getInfo()?.freeModeInfo?.freeListenAllDay ?: 0

    val giftTime: Int
        get() = getInfo()?.freeModeInfo?.giftTime ?: 0

    /**
     * 获取用户使用全局免费的累计时长
     */
    val unlockTotalTime: Int
        get() = getInfo()?.freeModeInfo?.unlockTotalTime ?: 0

    /**
     * 今日剩余解锁次数(最大次数-已使用次数)
     */
    val remainingTodayCount: Int
        get() {
            // Clamped at 0, e.g. max 3 with 5 used gives 0 rather than -2.
            val remainingTodayCount = todayMaxCount - todayUsedCount
            return if (remainingTodayCount < 0) 0 else remainingTodayCount
        }
    /** 每日最大解锁数 */
    val todayMaxCount: Int
        get() = getInfo()?.freeModeInfo?.todayMaxCount ?: 0
    /** 每日已解锁数 */
    val todayUsedCount: Int
        get() = getInfo()?.freeModeInfo?.todayUsedCount ?: 0

    /**
     * 初始化全免，从本地加载解密的json，getInfo()已经有数据则不再加载
     *
     * @param joinJob 完成后，若初始化期间有延后的请求，再获取全免信息
     */
    fun initData(joinJob: suspend CoroutineScope.() -> Unit) {
        if (getInfo() == null) {
            scope.launchSafely(Dispatchers.IO + CoroutineName("FreeGlobalInit")) {
                try {
                    LogFactory.getLogger(LogConfig.DEFAULT).d("LrLog_Global_Free_Model", "[FreeGlobalManager.initData]>start>>>")
                    val decode = KeyValueStore.getInstance().getString("mplQpbuXdz4H5ld2fr8jlPPgMrRnv16wtHi4", null)
                    LogFactory.getLogger(LogConfig.DEFAULT).d("LrLog_Global_Free_Model", "[FreeGlobalManager.initData]>encode data=$decode")
                    if (decode.isNullOrEmpty()) {
                        return@launchSafely
                    }
                    val info = FreeDataCodec.decode(decode.trim())
                    LogFactory.getLogger(LogConfig.DEFAULT).d("LrLog_Global_Free_Model", "[FreeGlobalManager.initData]>decode data=$info")
                    if (info.isNotEmpty()) {
                        val dataInfo = GlobalFreeModeAbTestView.fromJsonString(info)?.also {
                            it.dateTage = InfoSourceType.CACHE // 本地缓存的
                        }
                        // Rechecked after decoding so that cached data never replaces info that is
                        // already set; only the first value to arrive is kept.
                        if (dataInfo != null && getInfo() == null) {
                            // 切到主线程设置 LiveData
                            withContext(Dispatchers.Main) {
                                infoLiveData.value = dataInfo
                                infoJson = info
                            }

                            LogFactory.getLogger(LogConfig.DEFAULT).d("LrLog_Global_Free_Model", "[FreeGlobalManager.initData]>set livedata value,livedata value = ${getInfo()}")

                            // The timer is only switched when the cached info is enabled; disabled
                            // cache leaves any existing timer untouched.
                            val localFreeData = dataInfo.freeModeInfo.takeIf { dataInfo.enable == 1 }
                            localFreeData?.also {
                                val newTimingMethod = it.timingMethod
                                switchTimer(newTimingMethod)
                            }
                            LogFactory.getLogger(LogConfig.DEFAULT).d("LrLog_Global_Free_Model", "[FreeGlobalManager.initData]>init finish,info=$dataInfo")
                        }
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    LogFactory.getLogger(LogConfig.DEFAULT).d("LrLog_Global_Free_Model", "[FreeGlobalManager.initData]>error:$e")
                } finally {
                    // Set in finally so that an empty, undecodable or failed cache load still
                    // unblocks obtainGlobalFreeModeInfo, which otherwise only sets pendingFetch.
                    dataReady = true
                }
            }
            scope.launchAfterJoin("FreeGlobalInit") {
                joinJob()
                // 初始化数据也完成了，看下是否需要请求首次全免接口
                if (pendingFetch) {
                    obtainGlobalFreeModeInfo("launch")
                }
            }
        }

        // 监听
        infoLiveData.observeForever(Observer {
            updateHeartbeat(it)
        })
    }

    private var dataReady = false

    private var pendingFetch = false

    private val notifyManager = CompositeDisposableManager()
    private val mainHandler = Handler(Looper.getMainLooper())

    private fun updateHeartbeat(info: GlobalFreeModeAbTestView?) {
        val cycle = info?.freeModeInfo?.heartbeatCycle ?: 0

        // The heartbeat runs only for global-free users with a positive cycle; a missing or zero
        // cycle stops it.
        if(isGlobalFreeUser() && cycle > 0){
            FreeGlobalHeartbeat.start(cycle)
        }else{
            FreeGlobalHeartbeat.stop()
        }
    }


    private var pollCount = 0

    fun setPollCount(count: Int) {
        pollCount = count
    }

    /** 获取全免信息，初始化未完成时延后到初始化完成后再获取 */
    fun obtainGlobalFreeModeInfo(from:String) {
        LogFactory.getLogger(LogConfig.DEFAULT).d("LrLog_Global_Free_Model", "[FreeGlobalManager.obtainGlobalFreeModeInfo]>start>>>userMode=${AccountManager.getUser()?.userMode},stack=${
                    Log.getStackTraceString(Throwable("获取全局免费模式信息"))
        }")

        if (!NetWorkUtil.isNetworkConnected()) {
            return
        }

        if(!isGlobalFreeUser()){
            return
        }
        if(fetching){
            return
        }
        // Requests before the cache has loaded are remembered rather than dropped, so the cache
        // load cannot overwrite a server response.
        if(!dataReady){
            pendingFetch = true
            LogFactory.getLogger(LogConfig.DEFAULT)
                .w("LrLog_Global_Free_Model", "[FreeGlobalManager.obtainGlobalFreeModeInfo]：还未完成全免信息初始化，跳过，延后到初始化完成后再次获取")
            return
        }
        pendingFetch = false
        // Guards against overlapping fetches; set before launching so that a second call in the
        // same frame returns early.
        fetching = true
        scope.launchSafely {
            fetchGlobalFreeModeInfo(from)
            fetching = false
        }
    }

    private var fetching = false

    fun fetchGlobalFreeModeInfo(from:String) {
        val costInfo = getCostInfo()
        LogFactory.getLogger(LogConfig.DEFAULT).d("LrLog_Global_Free_Model", "[FreeGlobalManager]：开始调用获取全免信息接口>>>，costInfo=$costInfo,from=$from")
        // An empty costInfo is only logged; the request still goes out with it.
        if (costInfo.isEmpty()) {
            LogFactory.getLogger(LogConfig.DEFAULT).w("LrLog_Global_Free_Model", "[FreeGlobalManager]：costInfo is empty,isUserGlobalFreeMode=${isGlobalFreeUser()},userMode=${AccountManager.getUser()?.userMode},info=${getInfo()}")
        }
        val infoJson = FreeGlobalApi.getGlobalAbtest(costInfo, from)

        val infoData = JsonSerializer().fromJson(infoJson, object : TypeToken<GlobalFreeModeAbTestView>() {}.type) as GlobalFreeModeAbTestView?

        if(infoData != null){
            this.infoJson = infoJson
            val flag = getInfo()?.freeModeInfo?.flag
            // True when the new flag differs from the stored one, including when nothing was
            // stored before (null vs a server flag).
            val flagEquals = flag != infoData.freeModeInfo?.flag
            applyGlobalFreeModeInfo(infoData, infoJson, flagEquals)
            LogFactory.getLogger(LogConfig.DEFAULT).d("LrLog_Global_Free_Model", "[FreeGlobalManager]:从获取全免信息接口成功更新全免信息，flag变化标记=$flagEquals,info=$infoData")
        }else{
            LogFactory.getLogger(LogConfig.DEFAULT).w("LrLog_Global_Free_Model", "[FreeGlobalManager]:获取全免信息发生错误，infoDataJson=$infoJson")
        }
    }

    /**
     * 更新全免信息，更新计时器并保存本地缓存
     */
    @Synchronized
    private fun applyGlobalFreeModeInfo(
        infoData: GlobalFreeModeAbTestView,
        infoDataJson: String?,
        flagEquals: Boolean,
    ) {
        // Marks the data as server-fresh, which refreshFreeModeTimer accepts without the same-day
        // check.
        infoData.dateTage = InfoSourceType.SERVICE

        // 取消之前的 topNEndTime 刷新任务
        mainHandler.removeCallbacksAndMessages(null)

        val mInfo = infoData.freeModeInfo

        if (mInfo != null) {
            val serverTime = mInfo.serverTime
            // Synced before the timer starts and the window check, so both see this response's
            // server time.
            TimeHelper.syncServerTime(serverTime)
        }

        if (infoData.enable == 1 && mInfo != null) {
            // A timer is created only if none exists; a changed timingMethod does not replace an
            // existing timer here.
            if (timer == null) switchTimer(mInfo.timingMethod)
            timer?.start(infoData, isInFreeModeWindow(infoData), flagEquals)
            // For example, topNEndTime 1_000_000 and serverTime 400_000 post a refresh 600_000 ms
            // later, at the end of the window; zero or less means the window already closed and
            // nothing is posted.
            val delayMillis = mInfo.topNEndTime - mInfo.serverTime
            if (delayMillis > 0) {
                mainHandler.postDelayed({
                    refreshFreeModeTimer()
                }, delayMillis )
            }
        } else {
            // A null view with false tells an existing timer that free mode is off.
            timer?.start(null, false, flagEquals)
        }
        LogFactory.getLogger(LogConfig.DEFAULT).d("LrLog_Global_Free_Model", "[FreeGlobalManager.updateInfoDataFromServer]:info=$infoData")

        pollCount = 0

        // postValue because this may run off the main thread; getInfo() keeps returning the old
        // info until the main thread applies it, which is why callers read the old flag before
        // calling this.
        infoLiveData.postValue(infoData)
        infoJson = infoDataJson
        // A failed encode or write only loses the cache; the in-memory info above is already
        // updated.
        try {
            val encode = FreeDataCodec.encode(infoDataJson)
            KeyValueStore.getInstance().putString("mplQpbuXdz4H5ld2fr8jlPPgMrRnv16wtHi4", encode)
            LogFactory.getLogger(LogConfig.DEFAULT).d("LrLog_Global_Free_Model", "[FreeGlobalManager.updateInfoDataFromServer]:save encode data:$encode")
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 免费时间窗结束后刷新计时器
     */
    fun refreshFreeModeTimer() {
        // Only acts once the free window has closed.
        if (isInFreeModeWindow()) {
            return
        }
        // VIP users are skipped unless a music radio item is playing, the same rule
        // checkCrossDayInfo uses.
        if (ServerTime.isVip() && !isCurrentMusicRadio()) {
            return
        }
        val info = getInfo() ?: return
        // Cached data is only refreshed if its server time falls on today.
        if (info.type == InfoSourceType.SERVICE || isServerDateToday()) {
            timer?.refresh(info, false)
        }
    }

    @JvmStatic
    fun isGlobalFreeUser(): Boolean {
        val info = getInfo()
        val isGlobalUserFlag = AccountManager.checkUserMode(0)
        // With no info loaded yet, the user-mode flag alone decides.
        return info?.let {
            it.enable == 1 && isGlobalUserFlag
        } ?: isGlobalUserFlag
    }

    /**
     * 是全免用户，或当前处于免费时间窗内
     */
    @JvmStatic
    fun isFreeModeEnabled(): Boolean {
        val info = getInfo()
        val isGlobalFreeUser = AccountManager.checkUserMode(0)
        // Elvis binds tighter than ||, so this reads (cached check ?: user flag) ||
        // isInFreeModeWindow(); being inside the window alone is enough.
        return info?.let { it.enable == 1 && isGlobalFreeUser } ?: isGlobalFreeUser || isInFreeModeWindow()
    }

    fun isGlobalFreeUserInactive(): Boolean {
        return isGlobalFreeUser() && !isInFreeModeWindow()
    }

    fun shouldShowFreeModeTip(): Boolean {
        return isGlobalFreeUserInactive() && !ServerTime.isRestricted()
    }

    /**
     * 全免用户并且处于免费时间窗内
     */
    fun isFreeModeActiveUser(): Boolean {
        return isGlobalFreeUser() && isInFreeModeWindow()
    }

    /** 当前时间是否在免费时间窗内，未传入时使用当前全免信息 */
    @JvmStatic
    fun isInFreeModeWindow(data: GlobalFreeModeAbTestView? = null): Boolean {
        val info = data ?: getInfo() ?: return false
        val freeModeInfo = info.freeModeInfo ?: return false

        val currentTimeMillis: Long = info.currentTimeMillis()
        // Both the server time at fetch and the current time must be at or before topNEndTime; a
        // response fetched after the window has ended never counts as inside it.
        return freeModeInfo.serverTime <= freeModeInfo.topNEndTime && currentTimeMillis <= freeModeInfo.topNEndTime
    }

    /**
     * 今日还可以使用免费模式的时长(毫秒)
     */
    fun getRealAvailableMillis(): Long {
        val realAvailableTimeLong = getInfo()?.freeModeInfo?.realAvailableTimeLong ?: 0L
        // Seconds to milliseconds, e.g. 1800 gives 1_800_000.
        return realAvailableTimeLong * 1000
    }

    /**
     * 下次解锁时间戳(绝对时间)
     */
    fun getNextUnlockTime(): Long = getInfo()?.freeModeInfo?.nextUnlockTime ?: 0L

    fun getAddShowMsg(): String {
        return getInfo()?.freeModeInfo?.addShowMsg ?: ""
    }

    fun getContinueUnlockTimes(): Int = getInfo()?.freeModeInfo?.continueUnlockTimes ?: 0

    /**
     * 获取剩余免费时间（毫秒）
     * 剩余 = max(0, realAvailableTimeLong * 1000 - 已计时长)
     */
    fun getRemainingFreeMillis(): Long {
        val info = getInfo()
        if (info == null) {
            return 0L
        }

        val freeModeInfo = info.freeModeInfo
        // 1. 免费模式未启用或 freeModeInfo 为空，剩余 0
        if (info.enable != 1 || freeModeInfo == null) {
            return 0
        }

        // 2. 计时未开始，剩余 0
        val elapsed = getTimerElapsed()
        // -1 from getTimerElapsed means no timer exists.
        if (elapsed < 0) {
            return 0
        }

        // 3. 服务器返回的总免费时长（毫秒）
        val realAvailableMs = freeModeInfo.realAvailableTimeLong * 1000L

        // 4. 剩余可用 = 总时长 - 已用
        val remaining = realAvailableMs - elapsed
        // E.g. 600 s available and 700_000 ms elapsed gives 0 instead of -100_000.
        return if (remaining >= 0) remaining else 0L
    }

    /**
     * 距下次解锁的毫秒数（相对差）
     */
    fun getMillisToNextUnlock(): Long {
        val nextUnlockTime = getNextUnlockTime() // 毫秒
        // Uses the device clock, while isInFreeModeWindow relies on the info's own time.
        val now = System.currentTimeMillis()
        val diff = nextUnlockTime - now
        return if (diff < 0) 0 else diff
    }


    /**
     * 获取剩余免费时间（毫秒）
     */
    fun getRemainingFreeTime(): Long {
        return getRemainingFreeMillis()
    }


    /**
     * 当前计时信息，格式：flag-计时时长-已计时秒数
     */
    @JvmStatic
    fun getCostInfo(): String {
        val y = getTimerElapsed()
        val info = getInfo()
        val currentCostWay = info?.freeModeInfo?.flag
        val currentUnlockTime = getTimerDuration()
        var millisUntilFinished = y

        // 计时未开始时按 0 处理
        if (millisUntilFinished < 0) {
            millisUntilFinished = 0
        }

        return buildCostInfo(currentCostWay, millisUntilFinished, currentUnlockTime)
    }

    fun buildCostInfo(flag: String?, elapsedMillis: Long, duration: Long): String {
        if (flag.isNullOrEmpty()) {
            return ""
        }
        // E.g. flag "abc", duration 1800, elapsed 65_432 ms gives "abc-1800-65"; elapsed is
        // truncated to whole seconds. An empty or null flag gives "".
        return "$flag-$duration-${elapsedMillis / 1000}"
    }

    fun getTimerDuration(): Long = timer?.getDuration() ?: 0L
    fun getTimerElapsed(): Long = timer?.getElapsedTime() ?: -1L
    fun getTimingMethod(): Int? = getInfo()?.freeModeInfo?.timingMethod

    private fun switchTimer(newTimingMethod: Int) {
        // The same timing method keeps the current timer and its elapsed state; 1 means countdown,
        // any other value means timestamp.
        if (timer?.getTimingMethod() == newTimingMethod) {
            return
        }
        timer?.onDestroy()
        timer = if(newTimingMethod == 1){
            CountdownFreeModeTimer()
        }else{
            TimestampFreeModeTimer()
        }
    }

    private fun getInfoServerTime(info: GlobalFreeModeInfoView): Long {
        return info.serverTime
    }

    /** 全免信息的服务器时间与当前服务器时间是否同一天(GMT+8) */
    fun isServerDateToday(): Boolean {
        val info = getInfo() ?: return false
        val freeModeInfo = info.freeModeInfo ?: return false
        // Both days are taken in GMT+8, so the day changes at midnight GMT+8 whatever the device
        // time zone.
        return TimeFormatHelper.getDayIndex(getInfoServerTime(freeModeInfo), offset = 0, timeZoneId = "GMT+8") ==
            TimeFormatHelper.getDayIndex(TimeHelper.getServerTime(), offset = 0, timeZoneId = "GMT+8")
    }

    fun isCurrentMusicRadio(): Boolean {
        val controller = PlayerManager.getInstance().getPlayerController()
        if (controller != null) {
            val item = controller.getCurrentMusicItem()
            if (item != null) {
                return item.isMusicRadioType()
            }
        }
        return false
    }

    private fun checkCrossDayInfo(from: String) {
        // Only global-free users who are not VIP, or who are playing music radio, are checked.
        if (isGlobalFreeUser() && (!ServerTime.isVip() || isCurrentMusicRadio())) {
            if (!NetWorkUtil.isNetworkConnected()) {
                LogFactory.getLogger(LogConfig.DEFAULT).d("LrLog_Global_Free_Model", "[FreeGlobalManager.checkCrossDayInfo]:跨天检查，但当前无网络，跳过")
                return
            }
            if (!isServerDateToday()) {
                LogFactory.getLogger(LogConfig.DEFAULT).d("LrLog_Global_Free_Model", "[FreeGlobalManager.checkCrossDayInfo]:已跨天，调用获取全免信息接口更新全免信息")
                obtainGlobalFreeModeInfo(from)
            }
            return
        }
        LogFactory.getLogger(LogConfig.DEFAULT).d("LrLog_Global_Free_Model", "[FreeGlobalManager.checkCrossDayInfo]:跨天检查，但用户是(非全免用户)或(vip用户并且当前播放的是非音乐资源)，跳过")
    }

    fun isHippyUnlockedToday(): Boolean {
        // Compares the stored date string with today's; an empty store never matches.
        return SpHelper.getString("hippy_unlock_time", "") == DateHelper.getTodayString()
    }

    fun saveHippyUnlockTime() {
        val today = DateHelper.getTodayString()!!
        SpHelper.putString("hippy_unlock_time", today)
    }

    fun reportCostInfo(type: Int, params: HashMap<String, String>? = null) {
        val costInfo = getCostInfo()
        FreeGlobalApi.reportCostInfo(costInfo, type, params)
    }

    /** Whether the free mode lets the user listen to everything all day today. */
    @JvmStatic
    fun isGlobalFree(): Boolean = getInfo()?.let { it.enable == 1 && it.freeModeInfo?.freeListenAllDay == 1 } ?: false

    fun isEnterFreeModePhaseThree(): Boolean {
        return getInfo()?.freeModeInfo?.enterFreeModePhase == 3
    }

    fun isTimestampTiming(): Boolean {
        return getInfo()?.freeModeInfo?.timingMethod == 0
    }

    private fun handleUnlockError(cb: UnlockCallback,
                                  unlockType: Int,
                                  extraPrevent: Boolean,
                                  subscriber: DisposableObserver<*>,
                                  error: Throwable) {
        // Results that arrive after the subscription is disposed are dropped without calling the
        // callback.
        if (subscriber.isDisposed) return
        LogFactory.getLogger(LogConfig.DEFAULT).d("LrLog_Global_Free_Model", "[FreeGlobalManager.unlockGlobalFreeMode]>error:$error")
        cb.complete(error, null, null) { showUnlockErrorToast(unlockType, extraPrevent, error) }
    }

    /**
     * 解锁成功后通知解锁结果监听
     */
    private fun notifyUnlockType(unlockType: Int, extraPrevent: Boolean, allowHippy: Boolean) {
        LogFactory.getLogger(LogConfig.DEFAULT).d("LrLog_Global_Free_Model", "[FreeGlobalManager.unlockGlobalFreeMode]>unlockType:$unlockType")
        if (unlockType == 5 ||
            unlockType == 11 ||
            unlockType == 13) {
            val report = StatisticsManager.getInstance().getUnlockListener()
            val key = extraPrevent
            val strategy = allowHippy
            // Type 13 always reports false as the second argument.
            report?.onUnlockResult(key, if ((unlockType == 13)) false else strategy)
        }
    }

    private fun showUnlockErrorToast(unlockType: Int, extraPrevent: Boolean, error: Throwable) {
        // Type 5 shows any error message unless intercepted; other types show a toast only for a
        // server status 14.
        if (unlockType == 5 && !extraPrevent) {
            ToastUtil.showToast(if(TextUtils.isEmpty(error.message)) "解锁失败" else error.message)
        } else if(error is CustomThrowable){
            if(error.status == 14 && !extraPrevent){
                ToastUtil.showToast(if(TextUtils.isEmpty(error.msg)) "获取奖励失败，请稍后再试" else error.msg)
            }
        }
    }

    private fun handleUnlockSuccess(cb: UnlockCallback,
                                    unlockType: Int,
                                    extraPrevent: Boolean,
                                    allowHippy: Boolean,
                                    subscriber: DisposableObserver<*>,
                                    infoWrap: GlobalFreeModeAbTestViewWrap) {
        if (subscriber.isDisposed) return
        cb.complete(null, infoWrap.data, infoWrap.jsonData) {
            notifyUnlockType(unlockType, extraPrevent, allowHippy)
        }
    }

    /**
     * 解锁
     *
     * @param unlockType 解锁类型
     * @param costInfo 当前计时信息
     */
    fun unlockGlobalFreeMode(unlockType: Int,
                             costInfo: String?,
                             type: Int? = null,
                             adPosId: Long? = null,
                             extInfo: String? = null,
                             nonce: String? = null,
                             extras: Bundle? = null,
                             verifyContent: String?,
                             hasExtAdClick: Int
    ): UnlockCallback {
        LogFactory.getLogger(LogConfig.DEFAULT).d("LrLog_Global_Free_Model", "[FreeGlobalManager.unlockGlobalFreeMode]:unlockType=$unlockType,costInfo=$costInfo,verifyContent=$verifyContent,hasExtAdClick=$hasExtAdClick,extras=${extras}")
        val extraPrevent = extras?.getBoolean("global_free_intercept", false) ?: false
        val allowHippy = extras?.getBoolean("unlock_extras_params_hippy", false) ?: false
        // A missing or negative index becomes null.
        val bubbleIndex = extras?.getInt("unlock_extras_params_bubble_Index", -1)?.takeIf {
            it >= 0
        }
        val infoOnDramaPlay = getInfo()?.freeModeInfo
        val hasFreeAudio = infoOnDramaPlay?.style == 1

        val unlockCallback = UnlockCallback()
        createUnlockObservable(
            unlockType, costInfo, type, adPosId, extInfo, nonce, bubbleIndex, verifyContent, hasExtAdClick
        ).subscribeWithComposite(
            notifyManager,
            { v -> handleUnlockSuccess(unlockCallback, unlockType, extraPrevent, !hasFreeAudio, this, v) },
            { e -> handleUnlockError(unlockCallback, unlockType, extraPrevent, this, e) }
        )
        return unlockCallback
    }

    fun createUnlockObservable(
        unlockType: Int,
        costInfo: String?,
        type: Int?,
        adPosId: Long?,
        extInfo: String?,
        nonce: String?,
        bubbleIndex: Int?,
        verifyContent: String?,
        hasExtAdClick: Int?,
    ): Observable<GlobalFreeModeAbTestViewWrap> {
        return Observable.create<GlobalFreeModeAbTestViewWrap> { emitter ->
            val json = FreeGlobalApi.unlockGlobalFree(
                unlockType, costInfo, type, adPosId, extInfo, nonce, bubbleIndex, verifyContent, hasExtAdClick
            )
            // A null response is an error; a non-zero status becomes a CustomThrowable carrying
            // the server status, which the toast logic checks for 14.
            if (json == null) {
                emitter.onError(Exception("Response is null"))
                return@create
            }
            val result = JsonSerializer().fromJson(
                json, object : TypeToken<DataResult<GlobalFreeModeAbTestView>>() {}.type
            ) as DataResult<GlobalFreeModeAbTestView>?
            if (result != null && result.status != 0) {
                emitter.onError(CustomThrowable(result.status, result.msg))
                return@create
            }
            // Only the "data" object is kept as JSON and cached, not the status envelope. If it is
            // missing, JSONObject throws inside create, and RxJava routes that to onError.
            val dataJson = JSONObject(json).getJSONObject("data").toString()
            val data = result?.data
            if (data != null) {
                val flag = getInfo()?.freeModeInfo?.flag
                val flagEquals = flag != data.freeModeInfo?.flag
                LogFactory.getLogger(LogConfig.DEFAULT).d("LrLog_Global_Free_Model", "[FreeGlobalManager.getUnlockGlobalFreeModeObservable] lastFlag:$flag currentFlag:${data.freeModeInfo?.flag}")
                applyGlobalFreeModeInfo(data, dataJson, flagEquals)
            }
            // Posted even when data is null; onNext then carries an empty view.
            EventBus.getDefault().post(GlobalFreeUnlockEvent(unlockType))
            emitter.onNext(GlobalFreeModeAbTestViewWrap(data ?: GlobalFreeModeAbTestView(), dataJson))
            emitter.onComplete()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    private fun handleHippyUnlockSuccess(unlockCallback: UnlockCallback,disposed: DisposableObserver<*>,infoWrap: GlobalFreeModeAbTestViewWrap) {
        if (disposed.isDisposed) return
        unlockCallback.complete(null, infoWrap.data, infoWrap.jsonData, null)
    }

    private fun handleHippyUnlockError(unlockCallback: UnlockCallback,subscriber: DisposableObserver<*>,error: Throwable) {
        if (subscriber.isDisposed) return
        LogFactory.getLogger(LogConfig.DEFAULT).d("LrLog_Global_Free_Model", "[FreeGlobalManager.unlockHippyGlobalFreeMode]>error:$error")
        unlockCallback.complete(error, null, null, null)
    }

    fun unlockHippyGlobalFreeMode(unlockType: Int, costInfo: String?): UnlockCallback {
        LogFactory.getLogger(LogConfig.DEFAULT).d("LrLog_Global_Free_Model", "[FreeGlobalManager.unlockHippyGlobalFreeMode]:unlockType=$unlockType,attach=$costInfo")
        val unlockCallback = UnlockCallback()
        subscribeHippyUnlock(unlockType, costInfo).subscribeWithComposite(
            notifyManager,
            { infoWrap -> handleHippyUnlockSuccess(unlockCallback, this, infoWrap) },
            { error -> handleHippyUnlockError(unlockCallback, this, error) }
        )
        return unlockCallback
    }

    private fun subscribeHippyUnlock(unlockType: Int, attach: String?): Observable<GlobalFreeModeAbTestViewWrap> {
        return Observable.create<GlobalFreeModeAbTestViewWrap> { emitter ->
            val costInfo = getCostInfo()
            LogFactory.getLogger(LogConfig.DEFAULT).d("LrLog_Global_Free_Model", "[FreeGlobalManager.getHippyUnlockGlobalFreeModeObservable]:unlockGlobalFree,unlockType=$unlockType,attach=$attach,costInfo=$costInfo")
            val json = FreeGlobalApi.unlockHippyGlobalFree(attach, costInfo)
            if (json == null) {
                emitter.onError(Exception("Response is null"))
                return@create
            }
            // This response has no status envelope; it is parsed directly as the view, and the
            // whole JSON is cached.
            val data = JsonSerializer().fromJson(json, object : TypeToken<GlobalFreeModeAbTestView>() {}.type) as GlobalFreeModeAbTestView?
            if (data != null) {
                val flag = getInfo()?.freeModeInfo?.flag
                val flagEquals = flag != data.freeModeInfo?.flag
                LogFactory.getLogger(LogConfig.DEFAULT).d("LrLog_Global_Free_Model", "[FreeGlobalManager.getHippyUnlockGlobalFreeModeObservable] lastFlag:$flag currentFlag:${data.freeModeInfo?.flag}")
                applyGlobalFreeModeInfo(data, json, flagEquals)
            }
            EventBus.getDefault().post(GlobalFreeUnlockEvent(unlockType))
            emitter.onNext(GlobalFreeModeAbTestViewWrap(data ?: GlobalFreeModeAbTestView(), json))
            emitter.onComplete()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /** Music may be offered: no free-listening filter is holding music back. */
    fun isMusicAvailable(): Boolean = musicFilter == null

    fun getMusicFilter(): ((MusicItem<*>?) -> Boolean)? {
        return musicFilter
    }

    fun setMusicFilter(filter: ((MusicItem<*>?) -> Boolean)?) {
        this.musicFilter = filter
    }
}
