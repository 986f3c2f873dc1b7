/*
 * Loads a tab's page of menus and recommended entities, plus a separate recommendation request,
 * through RxJava chains that run on the IO scheduler and deliver on the main thread. loadData
 * builds one Observable that fetches entities and then, in doOnNext, fetches menus into the same
 * object before handlePageResult receives it. A failure in either step goes to handleError.
 * fetchPageSubscription sends the stored referId to the recommendation request. Both paths post a
 * Pair to pageLiveData whose first value tells which path produced it, and each successful result
 * stores the referId that the next recommendation request sends. Each subscription is passed to
 * addDisposable.
 */
package dalsanex.ixrovik.listen.book.ui.viewmodel

import android.content.Context
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.NetWorkUtil
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.commonlib.baseui.viewmodel.BaseUIStateViewModel
import dalsanex.ixrovik.listen.book.CustomerException
import dalsanex.ixrovik.listen.book.data.CommonFeedPageInfo
import dalsanex.ixrovik.listen.book.server.DislikeApi
import dalsanex.ixrovik.listen.book.server.ServerInterfaceManager
import dalsanex.ixrovik.listen.book.utils.ErrorTipsUtil
import dalsanex.ixrovik.pro.R
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import uistate.EmptyStateConfig
import uistate.ErrorStateConfig
import uistate.LoadingStateConfig
import uistate.NetErrorStateConfig
import uistate.StateLayout

class CommonFeedViewModel(
    private val savedStateHandle: SavedStateHandle?
) : BaseUIStateViewModel() {

    private val barTabIdLazy = lazy { savedStateHandle?.get<Long>("listen_bar_tab_id") ?: 0L }
    private val barTabId get() = barTabIdLazy.value
    /**
     * Starts as an empty string rather than null; handlePageInfo and handlePageResult replace it
     * with the returned referId as text.
     */
    private var referId: String? = ""
    val pageLiveData = MutableLiveData<Pair<Boolean, CommonFeedPageInfo?>>() // first: true when loaded by the recommendation request
    val errorLiveData = MutableLiveData<Throwable>()

    /**
     * Every non-loading state retries with loadData(true, false). That is a refresh with request
     * type 272, which does not show the loading state and only shows a toast when offline.
     */
    override fun createStateLayout(context: Context, onRetry: (() -> Unit)?): StateLayout {
        return StateLayout.Builder()
            .addState(
                "net_error",
                NetErrorStateConfig {
                    onNetErrorClicked(it)
                }
            )
            .addState(
                "error",
                ErrorStateConfig {
                    onErrorClicked(it)
                }
            )
            .addState(
                "empty",
                EmptyStateConfig {
                    onEmptyClicked(it)
                }
            )
            .addState(
                "loading",
                LoadingStateConfig()
            )
            .build()
    }

    private fun onNetErrorClicked(view: View) {
        EventCollector.getInstance().onViewClickedBefore(view)
        loadData(true, false)
        EventCollector.getInstance().onViewClicked(view)
    }

    private fun onErrorClicked(view: View) {
        EventCollector.getInstance().onViewClickedBefore(view)
        loadData(true, false)
        EventCollector.getInstance().onViewClicked(view)
    }

    private fun onEmptyClicked(view: View) {
        EventCollector.getInstance().onViewClickedBefore(view)
        loadData(true, false)
        EventCollector.getInstance().onViewClicked(view)
    }

    /**
     * When offline, only a toast is shown and nothing is submitted; no handlers are given to
     * subscribe, so the submit's result is not acted on here.
     */
    fun followEntity(entityId: String, type: Int) {
        if (!NetWorkUtil.isNetConnected()) {
            ToastUtil.showToast(R.string.tips_net_error)
            return
        }
        val disposable = DislikeApi.submit(entityId, type).subscribe()
        addDisposable(disposable)
    }

    /**
     * 获取当前吧页信息
     */
    fun fetchPageSubscription() {
        // fetchRecommend runs on the IO scheduler; its result or error is delivered on the main
        // thread.
        val observable = Observable.create<CommonFeedPageInfo> {
            fetchRecommend(it)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        val disposable = subscribeWithComposite(
            observable,
            { handlePageInfo(it) },
            { handleRecommendError(it) }
        )
        addDisposable(disposable)
    }

    /**
     * The pair is posted with first=true in both branches, but referId is updated only when the
     * list has entries, so an empty recommendation keeps the previous cursor.
     */
    private fun handlePageInfo(commonFeedPageInfo: CommonFeedPageInfo?) {
        if (commonFeedPageInfo == null || commonFeedPageInfo.recommendEntityList.isNullOrEmpty()) {
            pageLiveData.postValue(Pair(true, commonFeedPageInfo))
            return
        }
        referId = "${commonFeedPageInfo.referId}"
        pageLiveData.postValue(Pair(true, commonFeedPageInfo))
    }

    private fun fetchRecommend(emitter: ObservableEmitter<CommonFeedPageInfo>) {
        val pageInfo = ServerInterfaceManager.getRecommendEntities(
            256,
            barTabId,
            referId,
            20
        )
        // A null response or a nonzero status fails the stream with a plain Throwable, which
        // reaches handleRecommendError.
        if (pageInfo != null && pageInfo.status == 0) {
            val commonFeedPageInfo = CommonFeedPageInfo()
            commonFeedPageInfo.recommendEntityList = pageInfo.recommendEntityList
            commonFeedPageInfo.referId = pageInfo.referId
            emitter.onNext(commonFeedPageInfo)
            emitter.onComplete()
        } else {
            emitter.onError(Throwable("数据返回为空"))
        }
    }

    /**
     * 获取当前吧页信息
     */
    fun loadData(isRefresh: Boolean, isLoadMore: Boolean) {
        // Offline handling depends on isRefresh: a refresh only shows a toast and keeps the
        // current screen, while other loads switch to net_error.
        if (!NetWorkUtil.isNetConnected()) {
            if (isRefresh) {
                ToastUtil.showToast(R.string.tips_net_error)
            } else {
                showState("net_error")
            }
            return
        }
        if (!isRefresh) {
            showState("loading")
        }
        // For example, (true, false) or (false, true) gives 272, and (false, false) gives 273.
        val requestType = getRequestType(isRefresh, isLoadMore)
        val observable = Observable.create<CommonFeedPageInfo> {
            fetchPageEntities(requestType, it)
        }.doOnNext {
            fetchPageMenu(requestType, it)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        val disposable = subscribeWithComposite(
            observable,
            { handlePageResult(it) },
            { handleError(it) }
        )
        addDisposable(disposable)
    }

    private fun fetchPageEntities(requestType: Int, emitter: ObservableEmitter<CommonFeedPageInfo>) {
        val commonFeedPageInfo = CommonFeedPageInfo()
        val pageEntityInfo = ServerInterfaceManager.getPageEntities(
            requestType,
            barTabId,
            0L,
            "",
            20
        )
        // The exception is thrown rather than emitted, and Observable.create turns it into
        // onError, so the menu request is skipped; a missing response uses code -1.
        if (pageEntityInfo == null || pageEntityInfo.status != 0) {
            throw CustomerException(
                pageEntityInfo?.status ?: -1,
                pageEntityInfo?.msg ?: ""
            )
        }
        // With an empty entity list, an empty CommonFeedPageInfo is still emitted, so the menu
        // request still runs and the page can show menus alone.
        if (!pageEntityInfo.recommendEntityList.isNullOrEmpty()) {
            commonFeedPageInfo.referId = pageEntityInfo.referId
            commonFeedPageInfo.refreshAfter = pageEntityInfo.refreshAfter
            commonFeedPageInfo.recommendEntityList = pageEntityInfo.recommendEntityList
        }
        emitter.onNext(commonFeedPageInfo)
        emitter.onComplete()
    }

    private fun fetchPageMenu(requestType: Int, commonFeedPageInfo: CommonFeedPageInfo) {
        val pageMenuInfo = ServerInterfaceManager.getPageMenus(
            requestType,
            barTabId
        )
        // A menu failure fails the whole load, even when entities arrived.
        if (pageMenuInfo == null || pageMenuInfo.status != 0) {
            throw CustomerException(
                pageMenuInfo?.status ?: -1,
                pageMenuInfo?.msg ?: ""
            )
        }
        if (!pageMenuInfo.menuList.isNullOrEmpty()) {
            commonFeedPageInfo.pageMenuInfoList = pageMenuInfo.menuList
        }
    }

    private fun handlePageResult(commonFeedPageInfo: CommonFeedPageInfo) {
        // The page counts as empty only when both menus and entities are missing; menus without
        // entities still show content.
        if (hasNoContent(commonFeedPageInfo)) {
            showState("empty")
            return
        }
        showContent()
        // Stores the cursor that the next fetchRecommend call sends.
        referId = "${commonFeedPageInfo.referId}"
        pageLiveData.postValue(Pair(false, commonFeedPageInfo))
    }

    /**
     * Posts (true, null) so observers of the recommendation path still receive a result, then
     * shows an error tip.
     */
    private fun handleRecommendError(it: Throwable) {
        pageLiveData.postValue(Pair(true, null))
        ErrorTipsUtil.show(AppContextHolder.getContext())
    }

    /**
     * The throwable is posted for observers; online failures show the error state and offline
     * failures show net_error.
     */
    private fun handleError(it: Throwable) {
        errorLiveData.postValue(it)
        if (NetWorkUtil.isNetConnected()) {
            showState("error")
        } else {
            showState("net_error")
        }
    }

    private fun hasNoContent(commonFeedPageInfo: CommonFeedPageInfo): Boolean {
        if (commonFeedPageInfo.pageMenuInfoList.isNullOrEmpty() &&
            (commonFeedPageInfo.recommendEntityList.isNullOrEmpty())
        ) {
            return true
        }
        return false
    }

    private fun getRequestType(isRefresh: Boolean, isLoadMore: Boolean): Int {
        if (isRefresh || isLoadMore) {
            return 272
        }
        return 273
    }
}
