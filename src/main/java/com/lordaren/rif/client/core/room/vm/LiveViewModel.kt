/*
 * Backs the live room screen. parseArgs reads the launch bundle, decides between anchor and
 * viewer, registers for finish and switch callbacks from the room manager, and posts the first
 * room through onLiveInit. Viewers then page a recommended room list into onListUpdated. Call
 * parseArgs before requestSlidingList or delegateIndex, because both read isAnchor, which stays
 * false until then. onCleared disposes every request and unregisters the callback.
 */
package com.lordaren.rif.client.core.room.vm

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lordaren.rif.business.core.adapter.base.BusinessDelegateAdapter
import com.lordaren.rif.business.core.adapter.base.BusinessFragmentProducerAdapter
import com.lordaren.rif.client.api.LiveClientInternal
import com.lordaren.rif.client.core.RoomManager
import com.lordaren.rif.client.core.room.model.ShowWrapper
import com.lordaren.rif.common.utils.JsonUtils
import com.lordaren.rif.framework.core.adapter.DelegateAdapter
import com.lordaren.rif.framework.core.adapter.FragmentProducer
import com.lordaren.rif.framework.core.adapter.base.FrameworkDelegateAdapter
import com.lordaren.rif.framework.core.adapter.base.INFPAdapter
import com.lordaren.rif.framework.core.data.LiveUICallback
import com.lordaren.rif.framework.core.model.CreateArgs
import com.lordaren.rif.framework.core.model.FinishArgs
import com.lordaren.rif.framework.core.model.JoinArgs
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.thread.RxSchedulers
import com.lordaren.rif.service.thread.ThreadHelper
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import proto_room_feed.CellLive
import proto_room_feed.GetSlideShowListReq

class LiveViewModel: ViewModel() {
    // 初始化一个ShowData给Activity
    val onLiveInit: MutableLiveData<ShowWrapper> by lazy { MutableLiveData<ShowWrapper>() }
    // 列表更新
    val onListUpdated: MutableLiveData<List<ShowWrapper>> by lazy { MutableLiveData<List<ShowWrapper>>() }
    // 列表滚动状态变更通知
    val onScrollableChanged: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    // 结束直播时
    val onFinish: MutableLiveData<FinishArgs> by lazy { MutableLiveData<FinishArgs>() }
    // 切换直播间时
    val onSwitch: MutableLiveData<JoinArgs> by lazy { MutableLiveData<JoinArgs>() }

    /**
     * Holds every sliding-list subscription so onCleared can dispose them together.
     */
    private val disposables by lazy {
        CompositeDisposable()
    }

    private val roomManager: RoomManager by lazy {
        LiveClientInternal.roomManager
    }

    /**
     * Built lazily once, so the instance passed to register and unregister is the same one.
     */
    private val liveUICallback: LiveUICallback by lazy {
        object : LiveUICallback {
            override fun onFinishUI(args: FinishArgs) {
                notifyFinish(args)
                // After a finish the callback removes itself, so no further finish or switch
                // events reach this model. A switch leaves it registered.
                roomManager.unregisterLiveUICallback(liveUICallback)
            }

            override fun onSwitchUI(args: JoinArgs) {
                notifySwitch(args)
            }
        }
    }

    /**
     * Chooses the delegate type from the role, which parseArgs sets, so reading it earlier gives
     * the viewer value.
     */
    val delegateIndex: Int get() = BusinessDelegateAdapter.getType(isAnchor)

    fun notifyFinish(args: FinishArgs) {
        onFinish.postValue(args)
    }

    fun notifySwitch(args: JoinArgs) {
        onSwitch.postValue(args)
    }

    override fun onCleared() {
        super.onCleared()

        disposables.dispose()
        // Unregisters here too, for the case where the model is cleared without a finish having
        // arrived.
        roomManager.unregisterLiveUICallback(liveUICallback)
    }

    // 每个委托的生产者，传入把各模块实现的生产者代理
    fun initDelegateProducers() {
        Logger.info("LiveViewModel", "initDelegateProducers")
        DelegateAdapter.apply {
            // Clearing first means repeated calls do not stack producers; framework producers are
            // then added before business ones.
            clear()
            add(FrameworkDelegateAdapter.getAdapterProducer())
            add(BusinessDelegateAdapter.getAdapterProducer())
        }
    }

    // 每个fragment的生产者，传入把各模块实现的生产者代理
    fun initFragmentProducers() {
        Logger.info("LiveViewModel", "initFragmentProducers")
        FragmentProducer.apply {
            // Same clear-then-add pattern as the delegate producers, with the framework set added
            // before the business set.
            clear()
            addAll(INFPAdapter())
            addAll(BusinessFragmentProducerAdapter())
        }
    }

    private var isAnchor = false

    // 主播和观众的入参分别为CreateArgs和JoinArgs
    fun parseArgs(bundle: Bundle?) {
        Logger.info("LiveViewModel", "[parseArgs] args:$bundle")

        // A null bundle or a missing key means viewer, and then nothing is posted to onLiveInit
        // either.
        isAnchor = bundle?.getBoolean("KEY_IS_ANCHOR", false) ?: false
        // 订阅直播间关闭通知
        roomManager.registerLiveUICallback(liveUICallback)

        // A value of the wrong type under the expected key is ignored silently, so onLiveInit
        // stays unset.
        if (isAnchor) {
            bundle?.getSerializable("KEY_CREATE_ARGS")?.let {
                if (it is CreateArgs) {
                    val showData = ShowWrapper(it)
                    onLiveInit.postValue(showData)
                }
            }
        } else {
            bundle?.getSerializable("KEY_JOIN_ARGS")?.let {
                if (it is JoinArgs) {
                    val showData = ShowWrapper(it)
                    onLiveInit.postValue(showData)
                }
            }
        }
    }

    // 滑动分页参数
    private var slidingDisposable: Disposable? = null
    /**
     * The next page to request, starting at 1 and raised only after a successful response.
     */
    private var pageNum = 1
    /**
     * Once a response reports no more data, requestSlidingList returns early from then on.
     */
    private var hasMore = true

    // 分页请求推荐列表
    fun requestSlidingList() {
        val DEBUG_NO_RECOMMENDED = false
        Logger.info("LiveViewModel", "[requestSlidingList] isAnchor:$isAnchor, DEBUG_NO_RECOMMENDED:$DEBUG_NO_RECOMMENDED")
        // Anchors never load the list; the checks below also skip a call while the previous
        // subscription is still active.
        if (isAnchor) {
            return
        }

        // 上一次请求未结束，跳过
        if (slidingDisposable != null && !slidingDisposable!!.isDisposed) {
            Logger.warn("LiveViewModel", "[requestSlidingList] not disposed, ignore")
            return
        }

        if (!hasMore) {
            Logger.warn("LiveViewModel", "[requestSlidingList] no more data")
            return
        }

        val request = GetSlideShowListReq().apply {
            iPageNum = pageNum
        }

        slidingDisposable = RoomFeedService().create(request)
            .subscribeOn(RxSchedulers.backgroundScheduler)
            .subscribe({ rsp ->
                val list = rsp.vctFeeds?.mapNotNull {
                    // Only feed entries of type 1 are parsed; other types and cells that fail to
                    // parse become null and are dropped by mapNotNull.
                    val showData = if (it.emFeedTypeId == 1) JsonUtils.parse(it.cellInfo, CellLive::class.java)?.run {
                        ShowWrapper(this)
                    } else null
                    showData
                }?.run {
                    // 去掉重复数据
                    val ids = HashSet<String>()
                    // The first item per showId is kept, and a missing id counts as "". Example:
                    // ids a, b, a, null, null give a, b, null.
                    ArrayList<ShowWrapper>().also {
                        forEach { show ->
                            if (ids.add(show.joinArgs?.showId ?: "")) {
                                it.add(show)
                            }
                        }
                    }
                }

                Logger.info("LiveViewModel", "[requestSlidingList] page:$pageNum, more:${rsp.bHasMore}, size:${list?.size}")
                // Paging state changes inside ThreadHelper.post. Page 1 succeeding makes the next
                // request ask for page 2.
                ThreadHelper.post {
                    pageNum += 1
                    hasMore = rsp.bHasMore
                    if (list != null) {
                        onListUpdated.postValue(list)
                    }
                }
            }, ErrorConsumer)
            .apply { disposables.add(this) }
    }

    /**
     * Errors are only logged. pageNum and hasMore stay unchanged, so the next call asks for the
     * same page again.
     */
    private object ErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            Logger.warn("LiveViewModel", "[requestRecommendList] $throwable")
        }
    }
}
