/*
 * Loads the user's followed list in two phases: first the living-source follow list, then, once
 * its referId reads END, the normal-source list, merged into one list of header and entry items
 * posted through followLiveData. refresh starts from the first page and drives the loading, empty
 * and error UI states, while loadMore continues from the shared sourceType and lastReferId cursor
 * that the last successful request left behind. When the merged first page is empty, showEmpty
 * fetches recommended anchors instead and posts them to roomItemsLiveData. Both loaders call
 * clearDisposables before subscribing, and setTitles should run before loading so that the headers
 * carry text.
 */
package dalsanex.ixrovik.live.viewmodel

import android.content.Context
import android.view.View

import androidx.lifecycle.MutableLiveData

import dalsanex.ixrovik.commonlib.utils.AppContextUtils
import dalsanex.ixrovik.commonlib.utils.NetworkUtils
import dalsanex.ixrovik.lib.uistate.EmptyState
import dalsanex.ixrovik.lib.uistate.LoadingState
import dalsanex.ixrovik.lib.uistate.NetworkErrorState
import dalsanex.ixrovik.lib.uistate.RetryState
import dalsanex.ixrovik.lib.uistate.UiStateService
import dalsanex.ixrovik.live.R
import dalsanex.ixrovik.live.model.LiveCommonData
import dalsanex.ixrovik.live.model.LiveFollowContainerInfo
import dalsanex.ixrovik.live.model.LiveFollowListInfo
import dalsanex.ixrovik.live.model.RoomItemData
import dalsanex.ixrovik.live.server.ServiceManager
import dalsanex.ixrovik.live.server.ServiceRequest

import com.tencent.qqlive.module.videoreport.collect.EventCollector

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Locale

class LiveUserFollowViewModel : BaseUiServiceViewModel() {
    // 调用关注列表接口标志：0 直播源，1 普通源
    @Volatile
    private var sourceType = 0

    // 分页使用的referId
    @Volatile
    private var lastReferId: String? = null

    /**
     * Carries each loaded page together with its flags; hasMore is always worked out from
     * lastReferId after the request has stored it.
     */
    private val followLiveData = MutableLiveData<LiveCommonData<List<LiveFollowContainerInfo>>>()
    /**
     * The getter returns the same MutableLiveData instance, so observers of this value see every
     * post made by refresh and loadMore.
     */
    val followLiveDataView get() = followLiveData

    /**
     * Filled only by showEmpty, when a refresh returns no followed users at all.
     */
    private val roomItemsLiveData = MutableLiveData<List<RoomItemData>>()
    val roomItemsLiveDataView get() = roomItemsLiveData

    // 每页加载的数量
    private val pageSize = 30

    // 关注直播源
    private val livingType = 1

    // 关注普通统播源
    private val normalType = 2

    /**
     * Header texts for item types 1 and 2; they stay empty strings until setTitles is called, and
     * are read only when containers are built.
     */
    private var livingTitle = ""
    private var normalTitle = ""

    /**
     * 构建正在直播的关注列表项
     */
    private fun buildLivingContainers(
        followList: List<LiveFollowListInfo>?,
        addLivingTitle: Boolean
    ): MutableList<LiveFollowContainerInfo> {
        // A null or empty list yields an empty result with no header, so the living header appears
        // only when that section has entries; type 1 is the header and type 3 is each entry.
        return mutableListOf<LiveFollowContainerInfo>().apply {
            followList?.takeIf { it.isNotEmpty() }?.let {
                if (addLivingTitle) {
                    add(LiveFollowContainerInfo(1, livingTitle))
                }
                it.forEach { follow ->
                    add(LiveFollowContainerInfo(3, followUserInfo = follow))
                }
            }
        }
    }

    /**
     * 构建普通源的关注列表项
     */
    private fun buildNormalContainers(
        followList: List<LiveFollowListInfo>?,
        addNormalTitle: Boolean
    ): MutableList<LiveFollowContainerInfo> {
        // Mirrors buildLivingContainers, using type 2 for the normal header and type 4 for each
        // entry, with the same rule that an empty section gets no header.
        return mutableListOf<LiveFollowContainerInfo>().apply {
            followList?.takeIf { it.isNotEmpty() }?.let {
                if (addNormalTitle) {
                    add(LiveFollowContainerInfo(2, normalTitle))
                }
                it.forEach { follow ->
                    add(LiveFollowContainerInfo(4, followUserInfo = follow))
                }
            }
        }
    }

    private fun isNotEnd(referId: String?): Boolean {
        // Null or empty counts as ended, and END is matched case-insensitively: "end" gives false
        // and "abc" gives true.
        return if (referId.isNullOrEmpty()) false else "END" != referId.uppercase(Locale.getDefault())
    }

    /**
     * 推荐主播列表页
     */
    private fun showEmpty(cacheStrategy: Int) {
        // Asks for 10 recommended anchors using the caller's cache strategy; a failure and an
        // empty result both end in the empty state.
        subscribe(
            Observable.create<List<RoomItemData>> { emitter ->
                ServiceRequest.request(
                    ServiceManager.recommendAnchorList(cacheStrategy, 10), {
                        // A null roomItems becomes an empty list, so the success handler, not the
                        // error handler, decides on the empty state.
                        emitter.onNext(it.roomItems ?: arrayListOf())
                        emitter.onComplete()
                    },
                    { _, _ -> emitter.onError(Throwable()) }
                )
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()),
            { data ->
                val roomItems = arrayListOf<RoomItemData>()
                roomItems.addAll(data)
                // 保证数量为偶数
                if (roomItems.size % 2 != 0) {
                    // Drops the last item from an odd count, so 7 becomes 6; a single item becomes
                    // 0, which then falls through to the empty state.
                    roomItems.removeAt(roomItems.size - 1)
                }
                if (roomItems.isEmpty()) {
                    setState(emptyState)
                } else {
                    clearState()
                    roomItemsLiveData.postValue(roomItems)
                }
            },
            {
                setState(emptyState)
            }
        )
    }

    /**
     * Continues from the current cursor, branching on sourceType: 0 keeps paging the living list,
     * and 1 pages the normal list.
     */
    fun loadMore() {
        clearDisposables()
        subscribe(
            Observable.create<List<LiveFollowContainerInfo>> { emitter ->
                if (sourceType == 0) { // 仍在加载直播源列表
                    ServiceRequest.request(
                        ServiceManager.getFollowList(
                            0,
                            livingType,
                            lastReferId,
                            pageSize
                        ),
                        { data1 ->
                            if (isNotEnd(data1.referId)) { // 直播源列表未结束
                                // The cursor only moves while the living list is unfinished, so
                                // this page's referId becomes the next request's starting point.
                                lastReferId = data1.referId
                                emitter.onNext(buildLivingContainers(data1.followList, false))
                                emitter.onComplete()
                            } else { // 直播源列表已结束，继续加载普通源列表
                                // When living paging hits END, the last living page (data1) is
                                // still emitted, followed by the first normal page with its
                                // header, because the normal section starts on this page; the
                                // living header is left out since refresh already added it.
                                ServiceRequest.request(
                                    ServiceManager.getFollowList(
                                        0,
                                        normalType,
                                        null,
                                        pageSize
                                    ),
                                    { data2 ->
                                        sourceType = 1
                                        // Together with sourceType becoming 1, this makes every
                                        // later loadMore go straight to the normal-source branch.
                                        lastReferId = data2.referId
                                        emitter.onNext(
                                            buildLivingContainers(
                                                data1.followList,
                                                false
                                            ).apply { addAll(buildNormalContainers(data2.followList, true)) }
                                        )
                                        emitter.onComplete()
                                    },
                                    { _, _ -> emitter.onError(Throwable()) }
                                )
                            }
                        },
                        { _, _ -> emitter.onError(Throwable()) }
                    )
                } else { // 加载普通源列表
                    // The cursor is stored even when it is END, which makes the posted hasMore
                    // false and stops further paging.
                    ServiceRequest.request(
                        ServiceManager.getFollowList(
                            0,
                            normalType,
                            lastReferId,
                            pageSize
                        ),
                        { data ->
                            lastReferId = data.referId
                            emitter.onNext(buildNormalContainers(data.followList, false))
                            emitter.onComplete()
                        },
                        { _, _ -> emitter.onError(Throwable()) }
                    )
                }
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()),
            { data ->
                followLiveData.postValue(LiveCommonData(data,
                    hasMore = isNotEnd(lastReferId),
                    isLoadMore = true))
            },
            {
                // Posts no data but hasMore = true so the list can ask again; lastReferId is
                // unchanged, so a retry requests the same page.
                showFailureTips(AppContextUtils.getAppContext())
                followLiveData.postValue(LiveCommonData(hasMore = true, isLoadMore = true))
            }
        )
    }

    /**
     * With isRefresh true the list stays visible; with false the loading state covers it first.
     */
    fun refresh(isRefresh: Boolean) {
        clearDisposables()
        if (!isRefresh) {
            setState(loadingState)
        }
        // The chosen value goes unchanged to both follow-list requests and to showEmpty.
        val cacheStrategy = if (isRefresh) {
            256
        } else {
            272
        }
        subscribe(
            Observable.create<List<LiveFollowContainerInfo>> { emitter ->
                ServiceRequest.request(
                    ServiceManager.getFollowList(
                        cacheStrategy,
                        livingType,
                        null,
                        pageSize
                    ),
                    { data1 ->
                        if (isNotEnd(data1.referId)) { // 直播源列表未结束
                            // Resets the phase, because an earlier session may have left
                            // sourceType at 1.
                            sourceType = 0
                            lastReferId = data1.referId
                            emitter.onNext(buildLivingContainers(data1.followList, true))
                            emitter.onComplete()
                        } else { // 直播源列表已结束，继续加载普通源列表
                            ServiceRequest.request(
                                ServiceManager.getFollowList(
                                    cacheStrategy,
                                    normalType,
                                    null,
                                    pageSize
                                ),
                                { data2 ->
                                    sourceType = 1
                                    lastReferId = data2.referId
                                    // Both headers can appear here; if the living list was empty,
                                    // only the normal header and its entries remain, and if both
                                    // lists were empty the result is empty.
                                    emitter.onNext(
                                        buildLivingContainers(data1.followList, true).apply {
                                            addAll(
                                                buildNormalContainers(
                                                    data2.followList,
                                                    true
                                                )
                                            )
                                        })
                                    emitter.onComplete()
                                },
                                { _, _ -> emitter.onError(Throwable()) }
                            )
                        }
                    },
                    { _, _ -> emitter.onError(Throwable()) }
                )
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()),
            { data ->
                if (data.isNullOrEmpty()) {
                    // An empty merged list shows recommendations instead, and followLiveData
                    // receives no post on this path.
                    showEmpty(cacheStrategy)
                } else {
                    clearState()
                    // hasMore comes from the cursor the request has just stored, for example false
                    // when the normal list's first page already returned END.
                    followLiveData.postValue(LiveCommonData(data, isRefresh, false,
                        isNotEnd(lastReferId)))
                }
            },
            { throwable ->
                followLiveData.postValue(LiveCommonData(focusRefreshComplete = true))
                // A pull-to-refresh failure only shows a toast over the existing content; a first
                // load picks the retry state or the network-error state depending on connectivity.
                if (isRefresh) {
                    showFailureToast(AppContextUtils.getAppContext())
                } else if (NetworkUtils.isNetworkConnected(AppContextUtils.getAppContext())) {
                    setState(errorState)
                } else {
                    setState(netErrorState)
                }
            }
        )
    }

    /**
     * Only affects containers built after this call; items already posted keep their old titles.
     */
    fun setTitles(livingTitle: String, normalTitle: String) {
        this.livingTitle = livingTitle
        this.normalTitle = normalTitle
    }

    /**
     * Maps the state keys held by the base class to concrete views; both retry buttons call
     * refresh(false), so retrying brings back the loading state before the request.
     */
    override fun createUiStateService(context: Context, retryCallback: (() -> Unit)?): UiStateService {
        val emptyState = EmptyState(R.layout.live_follow_empty_layout)
        val errorState = RetryState(View.OnClickListener {
            refresh(false)
            EventCollector.getInstance().onViewClicked(it)
        })
        val netErrorState = NetworkErrorState(View.OnClickListener {
            refresh(false)
            EventCollector.getInstance().onViewClicked(it)
        })
        val loadingState = LoadingState()
        return UiStateService.Builder().run {
            // The this@ qualifier is needed because the local vals shadow the inherited state keys
            // that share their names.
            addState(this@LiveUserFollowViewModel.loadingState, loadingState)
            addState(this@LiveUserFollowViewModel.emptyState, emptyState)
            addState(this@LiveUserFollowViewModel.errorState, errorState)
            addState(this@LiveUserFollowViewModel.netErrorState, netErrorState)
            build()
        }
    }
}
