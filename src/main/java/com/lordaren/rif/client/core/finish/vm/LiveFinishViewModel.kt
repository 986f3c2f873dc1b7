/*
 * Backs the live-stream end page. It restores FinishArgs from a Bundle, fetches end-of-show data
 * and recommended rooms, toggles follow on the anchor, runs a per-second countdown, and sends
 * reporting events. Each server callback stores its result in private fields and then posts to a
 * LiveData that the UI observes. restoreArgs should run before any request or report; otherwise
 * the room, show, platform and anchor values fall back to defaults. Follow requests and most
 * reports read the anchorInfo and showData that only a successful requestLastLiveInfo fills in,
 * and every subscription is released together in onCleared.
 */
package com.lordaren.rif.client.core.finish.vm

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lordaren.rif.framework.core.model.FinishArgs
import com.lordaren.rif.framework.module.concern.ConcernRequest
import com.lordaren.rif.service.account.LiveAccount
import com.lordaren.rif.service.core.LiveError
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.network.LiveRequester
import com.lordaren.rif.service.statistics.ReportParam
import com.lordaren.rif.service.statistics.builder.EventBuilder
import com.lordaren.rif.service.thread.RxSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit
import proto_across_follow.FollowReq
import proto_core_profile.UserInfo
import proto_room.GetEndShowDataReq
import proto_room.GetEndShowDataRsp
import proto_room.GetRecommendRoomListReq
import proto_room.RecRoomItem
import proto_room.ShowData

/**
 * 直播结束页的ViewModel.
 */
internal class LiveFinishViewModel : ViewModel() {

    companion object {
        private const val TAG = "LiveFinishViewModel"
        /**
         * Bundle key that restoreArgs reads the serialized FinishArgs from.
         */
        private const val KEY_FINISH_ARGS = "KEY_FINISH_ARGS"

        /** 空数据 */
        private const val NULL_STR = ""

        /** 统计 */
        private const val REPORT_PAGE_ID_LIVE_END_PAGE = "live_end_page"
        private const val REPORT_MODULE_ID_LIVE_END = "live_end"
        private const val REPORT_EVENT_ID_BACK = "back"
        private const val REPORT_EVENT_ID_VIEW_EARNINGS = "view_earnings"
        private const val REPORT_EVENT_ID_FOLLOWING = "following"
        private const val REPORT_EVENT_ID_RECOMMENDED_ROOM = "recommended_room"
        private const val REPORT_EVENT_ID_FOLLOW = "write_follow"
    }

    /** 直播结束信息 */
    val onLastLiveInfoChanged by lazy { MutableLiveData<GetEndShowDataRsp>() }

    /** 关注按钮状态，已关注或者未关注 */
    var isFollowed = false
        private set
    private var endShowData: GetEndShowDataRsp? = null
    /**
     * Stays null until end-show data arrives, and also when the response carries no audience-rank
     * block.
     */
    private var audienceRankUrl: String? = null

    fun getAudienceRankUrl(): String? {
        return audienceRankUrl
    }

    private var incomeWebUrl: String? = null

    fun getIncomeWebUrl(): String? {
        return incomeWebUrl
    }

    /** 推荐列表 */
    val onRecommendListChanged by lazy { MutableLiveData<List<RecRoomItem>>() }

    /** 主播关注状态 */
    val onAnchorSubscribeChanged by lazy { MutableLiveData<Boolean>() }

    /** 倒计时 */
    val onCountdownChanged by lazy { MutableLiveData<Long>() }

    /**
     * Holds every request and countdown subscription so that onCleared can dispose them all in one
     * call.
     */
    private val disposables by lazy { CompositeDisposable() }

    private var finishArgs: FinishArgs? = null

    /** 追加直播相关的上报字段 */
    private fun ReportParam.appendReportParams(): ReportParam {
        // Fills the shared live fields with fallbacks: live type -1 and identity 1 without args,
        // and anchor uid 0 until requestLastLiveInfo has set anchorInfo. Reports sent earlier
        // therefore carry uid 0.
        return setupLiveFields(
            showId,
            roomId,
            finishArgs?.getLiveType() ?: -1,
            anchorInfo?.lUid ?: 0L,
            finishArgs?.getIdentity() ?: 1,
            roomType,
            LiveRequester.getNetworkAppId2(),
            finishArgs?.getFromTag()
        )
    }

    /** 上报用户关注成功 */
    private fun reportOnFollowSuccessful() {
        EventBuilder
            .page(REPORT_PAGE_ID_LIVE_END_PAGE)
            .module(REPORT_MODULE_ID_LIVE_END)
            .element(null)
            .event(REPORT_EVENT_ID_FOLLOW)
            .build()
            .appendReportParams()
            .launch()
    }

    /** 接波失败时上报 */
    private fun reportJieboFailure(e: Throwable) {
        // Only an anchor reports the result. The server error code goes into str1 only when the
        // failure is a LiveError; other throwables are reported without a code.
        if (isAnchor) {
            val staParams = EventBuilder
                .page("all_page")
                .module("all_module")
                .element(null)
                .event("write_jiebo")
                .build()

            if (e is LiveError) {
                staParams.append("str1", e.code.toString())
            }

            staParams.launch()
        }
    }

    /** 接波成功 */
    private fun reportJieboSuccess() {
        if (isAnchor) {
            val staParams = EventBuilder
                .page("all_page")
                .module("all_module")
                .element(null)
                .event("write_jiebo")
                .build()

            // When showData is still null, the report sends show time 0, audience "-1" and gifts
            // "0".
            val showTime = showData?.lShowTime ?: 0L
            val audienceNum = showData?.lAudienceNum?.toString() ?: "-1"
            val giftNum = showData?.lGiftNum?.toString() ?: "0"
            staParams
                .appendReportParams()
                .append("int1", audienceNum)
                .append("int2", giftNum)
                .append("act_times", showTime.toString()).launch()
        }
    }

    /**
     * 上报用户进入结束页面
     */
    fun reportExposure() {
        EventBuilder
            .page(REPORT_PAGE_ID_LIVE_END_PAGE)
            .module(REPORT_MODULE_ID_LIVE_END)
            .element(null)
            .event("exposure")
            .build()
            .appendReportParams()
            .launch()
    }

    /**
     * These derived properties read finishArgs on each access, so they return defaults (0, the
     * empty string or false) until restoreArgs has found arguments.
     */
    val platformId: Int
        get() = finishArgs?.getPlatformId() ?: 0

    val roomId: String
        get() = finishArgs?.getRoomId() ?: NULL_STR

    val roomType: Int
        get() = finishArgs?.getRoomType() ?: 0

    val showId: String
        get() = finishArgs?.getShowId() ?: NULL_STR

    val isAnchor: Boolean
        get() = finishArgs?.isAnchor() ?: false

    /**
     * 请求直播结束信息
     */
    fun requestLastLiveInfo(audienceRankSize: Long) {
        Logger.info(TAG, "[requestLastLiveInfo] audienceRankSize:$audienceRankSize")

        // The request identifies the viewer by the account uid and the show by the restored show
        // and room ids. The audience-rank size is passed through unchanged.
        val generalRequest = GetEndShowDataReq().apply {
            lUid = LiveAccount.getUid()
            strShowId = showId
            strRoomId = roomId
            uAudienceRankSize = audienceRankSize
        }
        val disposable = LastLiveInfoRequest().request(generalRequest, { response ->
            Logger.info(TAG, "[requestLastLiveInfo] successful")

            // All fields are assigned before postValue, so observers that read isFollowed,
            // getAudienceRankUrl or getIncomeWebUrl on delivery see the values from this response.
            endShowData = response
            anchorInfo = response.stAnchor
            showData = response.stShowData
            isFollowed = response.bHasFollow
            audienceRankUrl = response.stAudienceRank?.strAudienceRankWebUrl
            incomeWebUrl = response.strAnchorIncomeWebUrl

            onLastLiveInfoChanged.postValue(response)

            // 上报接播成功
            reportJieboSuccess()
        }, { e ->
            Logger.error(TAG, "[requestLastLiveInfo] failed:$e")

            // 上报接播失败
            reportJieboFailure(e)
        })
        disposables.add(disposable)
    }

    /**
     * 请求推荐列表
     */
    fun requestRecommendList() {
        Logger.info(TAG, "[requestRecommendList]")

        val generalRequest = GetRecommendRoomListReq().apply {
            emPlatformId = platformId
        }
        val disposable =
            RecommendListRequest().request(generalRequest, { response ->
                onRecommendListChanged.postValue(response.vecRoomItems ?: emptyList())
            }, { e ->
                Logger.error(TAG, "[requestRecommendList] $e")
            })
        disposables.add(disposable)
    }

    private var subscribeDisposable: Disposable? = null

    private var countdownDisposable: Disposable? = null

    /**
     * 订阅主播
     */
    fun updateConcernState() {
        Logger.info(TAG, "[subscribeAnchor]")

        // 防抖
        val oldDisposable = subscribeDisposable
        // Acts as a debounce: while the previous follow request's disposable is not yet disposed,
        // further taps are ignored.
        if (oldDisposable != null && !oldDisposable.isDisposed) {
            return
        }

        // 目标关注状态为当前状态取反
        val isSelected = !isFollowed

        val generalRequest = FollowReq().apply {
            strRoomId = roomId
            emOperPlatformId = platformId
            lToUid = anchorInfo?.lUid ?: 0L
            emToPlatformId = platformId
            // The operation is derived from the target state. For example, isFollowed false gives
            // isSelected true, which sends operationType 1 (follow), and the opposite case sends
            // 2. lToUid is 0 if the end-show data has not arrived yet.
            operationType = if (isSelected) 1 else 2
        }
        val disposable =
            ConcernRequest().request(generalRequest, { _ ->
                isFollowed = isSelected
                onAnchorSubscribeChanged.postValue(isSelected)

                // Only a successful follow is reported; an unfollow sends no event.
                if (isSelected) {
                    // 上报订阅成功事件
                    reportOnFollowSuccessful()
                }
            }, { e ->
                Logger.error(TAG, "[subscribeAnchor] $e")
            })
        disposables.add(disposable)
        subscribeDisposable = disposable
    }

    /**
     * 取消倒计时
     */
    fun cancelCountdown() {
        Logger.info(TAG, "[cancelCountdown]")

        // Disposes only the most recent countdown. It also remains in disposables, which is
        // harmless because disposing twice has no further effect.
        countdownDisposable?.dispose()
    }

    /**
     * 调用倒计时
     *
     * @param countdown 倒计时秒
     */
    fun startCountdown(countdown: Long) {
        Logger.info(TAG, "[countDown] countdown:$countdown, DEBUG_NO_COUNTDOWN:false")

        // interval emits 0, 1, 2 and so on, starting immediately and then once per second.
        // take(countdown + 1) combined with countdown - t yields countdown down to 0. For example,
        // countdown 3 gives 3, 2, 1, 0 across three seconds.
        val d = Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(countdown + 1)
            .map(CountdownMapper(countdown))
            .observeOn(RxSchedulers.mainThreadScheduler)
            .subscribe({ // 倒计时数字
                onCountdownChanged.postValue(it)
            }, CountdownErrorLogger.instance)

        disposables.add(d)
        countdownDisposable = d
    }

    override fun onCleared() {
        super.onCleared()

        // Disposes every subscription added so far. Anything added to a disposed
        // CompositeDisposable is disposed straight away.
        disposables.dispose()
    }

    fun restoreArgs(savedInstanceState: Bundle?) {
        // A null bundle, or a value that is not a FinishArgs, leaves finishArgs null, so all
        // derived properties use their defaults.
        finishArgs = savedInstanceState?.getSerializable(KEY_FINISH_ARGS) as? FinishArgs
    }

    private var showData: ShowData? = null

    /**
     * Set from the end-show response; its lUid is the follow target and the anchor uid in reports.
     */
    private var anchorInfo: UserInfo? = null

    // region 用户数据上报

    /**
     * 点击返回按钮
     */
    fun reportBackClick() {
        // Each click report shares the page and module ids and names the clicked control through
        // element, with event "click".
        EventBuilder.page(REPORT_PAGE_ID_LIVE_END_PAGE)
            .module(REPORT_MODULE_ID_LIVE_END)
            .element(REPORT_EVENT_ID_BACK)
            .event("click")
            .build()
            .appendReportParams()
            .launch()
    }

    /**
     * 点击查看收益
     */
    fun reportViewEarningsClick() {
        val staParams = EventBuilder
            .page(REPORT_PAGE_ID_LIVE_END_PAGE)
            .module(REPORT_MODULE_ID_LIVE_END)
            .element(REPORT_EVENT_ID_VIEW_EARNINGS)
            .event("click")
            .build()

        staParams
            .appendReportParams().launch()
    }

    /**
     * 点击 following
     */
    fun reportFollowingClick() {
        EventBuilder
            .page(REPORT_PAGE_ID_LIVE_END_PAGE)
            .module(REPORT_MODULE_ID_LIVE_END)
            .element(REPORT_EVENT_ID_FOLLOWING)
            .event("click")
            .build()
            .appendReportParams()
            .launch()
    }

    /**
     * 点击推荐直播间
     */
    fun reportRecommendedRoomClick() {
        EventBuilder
            .page(REPORT_PAGE_ID_LIVE_END_PAGE)
            .module(REPORT_MODULE_ID_LIVE_END)
            .element(REPORT_EVENT_ID_RECOMMENDED_ROOM)
            .event("click")
            .build()
            .appendReportParams()
            .launch()
    }

    /**
     * Turns the tick index into the remaining seconds, for example tick 1 of a 3-second countdown
     * gives 2.
     */
    private class CountdownMapper(private val countdown: Long) : Function<Long, Long> {
        override fun apply(t: Long): Long = countdown - t
    }

    /**
     * A single shared instance whose only job is to log countdown errors; the countdown is not
     * restarted after an error.
     */
    private class CountdownErrorLogger : Consumer<Throwable> {
        companion object {
            val instance = CountdownErrorLogger()
        }

        override fun accept(t: Throwable) {
            Logger.error(TAG, "[countDown] $t")
        }
    }
}
