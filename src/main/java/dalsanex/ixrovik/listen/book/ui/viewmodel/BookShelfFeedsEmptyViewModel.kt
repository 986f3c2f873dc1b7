/*
 * Loads one page of recommended feed entities in the background and shows the outcome on up to two
 * state layouts and two LiveData streams. createStateLayout builds the page's layout and
 * bindTargetView builds a padded one attached to a given view; loadFeeds then switches both
 * between loading, content, empty, error and net_error. Every retry click in either layout calls
 * loadFeeds again. Both layouts are held in nullable fields and reached with safe calls, so a
 * layout that was never built is skipped. release releases both layouts.
 */
package dalsanex.ixrovik.listen.book.ui.viewmodel

import android.content.Context
import android.view.View

import androidx.lifecycle.MutableLiveData

import dalsanex.ixrovik.basedata.BaseModel
import dalsanex.ixrovik.baseutil.utils.NetWorkUtil
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.commonlib.baseui.viewmodel.BaseUIStateViewModel
import dalsanex.ixrovik.listen.book.data.PageEntityInfo
import dalsanex.ixrovik.listen.book.data.RankModuleParams
import dalsanex.ixrovik.listen.book.server.BookApiClient
import dalsanex.ixrovik.listen.book.server.DislikeApi
import dalsanex.ixrovik.pro.R

import logger.LogConfig
import logger.LogFactory

import com.tencent.qqlive.module.videoreport.collect.EventCollector

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import uistate.EmptyStateConfig
import uistate.ErrorStateConfig
import uistate.LoadingStateConfig
import uistate.NetErrorStateConfig
import uistate.StateLayout

import kotlin.Pair

class BookShelfFeedsEmptyViewModel : BaseUIStateViewModel() {
    /**
     * Set by createStateLayout and null before that; a second call replaces it.
     */
    var pageStateLayout: StateLayout? = null
    /**
     * Holds (true, result) when the list is non-empty, and (false, null) on an empty list or an
     * error.
     */
    val pageEntityLiveData = MutableLiveData<Pair<Boolean, PageEntityInfo?>>()

    /**
     * Posts true on an empty list and also on any failure, so observers cannot tell an empty list
     * from an error by this value alone.
     */
    val emptyLiveData = MutableLiveData<Boolean>()

    private var targetStateLayout: StateLayout? = null
    /**
     * Every field is forwarded to the feed request each time loadFeeds runs, so it must be set
     * before that call.
     */
    var rankModuleParams = RankModuleParams()

    /**
     * Each retrying state wraps loadFeeds between the EventCollector before and after click calls;
     * the loading state has no click handler.
     */
    override fun createStateLayout(context: Context, action: (() -> Unit)?): StateLayout {
        val stateLayout = StateLayout.Builder()
            .addState(
                "net_error",
                NetErrorStateConfig {
                    EventCollector.getInstance().onViewClickedBefore(it)
                    loadFeeds()
                    EventCollector.getInstance().onViewClicked(it)
                }
            )
            .addState(
                "error",
                ErrorStateConfig {
                    EventCollector.getInstance().onViewClickedBefore(it)
                    loadFeeds()
                    EventCollector.getInstance().onViewClicked(it)
                }
            )
            .addState(
                "empty",
                EmptyStateConfig {
                    EventCollector.getInstance().onViewClickedBefore(it)
                    loadFeeds()
                    EventCollector.getInstance().onViewClicked(it)
                }
            )
            .addState("loading", LoadingStateConfig())
            .build()
        pageStateLayout = stateLayout
        return stateLayout
    }

    fun bindTargetView(targetView: View) {
        // 80 dp is converted to pixels once with the application context and used as the top
        // padding for all four states.
        val paddingTop: Int =
            dalsanex.ixrovik.baseutil.utils.DensityUtil.dpToPx(dalsanex.ixrovik.baseutil.utils.AppContextHolder.getContext(), 80.0)
        val netErrorStateConfig = NetErrorStateConfig {
            EventCollector.getInstance().onViewClickedBefore(it)
            loadFeeds()
            EventCollector.getInstance().onViewClicked(it)
        }.apply {
            setGravity(0)
            setPaddingTop(paddingTop)
        }
        val errorStateConfig = ErrorStateConfig {
            EventCollector.getInstance().onViewClickedBefore(it)
            loadFeeds()
            EventCollector.getInstance().onViewClicked(it)
        }.apply {
            setGravity(0)
            setPaddingTop(paddingTop)
        }
        val emptyStateConfig = EmptyStateConfig {
            EventCollector.getInstance().onViewClickedBefore(it)
            loadFeeds()
            EventCollector.getInstance().onViewClicked(it)
        }.apply {
            setGravity(0)
            setPaddingTop(paddingTop)
        }
        val loadingStateConfig = LoadingStateConfig().apply {
            setGravity(0)
            setPaddingTop(paddingTop)
        }

        // Uses the same state names as the page layout, so loadFeeds can drive both layouts with
        // one string.
        val stateLayout = StateLayout.Builder()
            .addState("net_error", netErrorStateConfig)
            .addState("error", errorStateConfig)
            .addState("empty", emptyStateConfig)
            .addState("loading", loadingStateConfig)
            .build()
        targetStateLayout = stateLayout
        stateLayout.attach(targetView)
    }

    /**
     * With no network it shows a toast and sends nothing; otherwise the returned disposable is
     * kept so the view model can clear it.
     */
    fun dislike(entityId: String, type: Int) {
        if (!NetWorkUtil.isNetworkAvailable()) {
            ToastUtil.showToast(R.string.tips_net_error)
            return
        }
        val subscribe = DislikeApi.dislike(entityId, type).g0()
        addDisposable(subscribe)
    }

    /**
     * The network check runs before anything is shown, so an offline call only toasts and leaves
     * both layouts and both LiveData values as they were.
     */
    fun loadFeeds() {
        if (!NetWorkUtil.isNetworkAvailable()) {
            ToastUtil.showToast(R.string.tips_net_error)
            return
        }
        // Only the page layout shows loading; the target layout keeps its current state until the
        // result arrives.
        pageStateLayout?.showState("loading")
        val observable = Observable
            .create<BaseModel> { emitter ->
                val result = BookApiClient.getFeedList(
                    0,
                    "",
                    30,
                    rankModuleParams.showRankModule,
                    rankModuleParams.entityType,
                    rankModuleParams.entityId,
                    rankModuleParams.rankId,
                    rankModuleParams.rangeType,
                    rankModuleParams.filterType,
                    rankModuleParams.rankReferId,
                    rankModuleParams.serverTime,
                    rankModuleParams.pt
                )
                // Only a non-null result with status 0 counts as success; anything else goes to
                // the error branch.
                if (result != null && result.status == 0) {
                    emitter.onNext(result)
                    emitter.onComplete()
                } else {
                    emitter.onError(Throwable("数据返回为空"))
                }
            }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
        val disposable = subscribeWithComposite(
            observable,
            { result: PageEntityInfo? ->
                if (result?.recommendEntityList?.isNotEmpty() == true) {
                    pageStateLayout?.showContent()
                    emptyLiveData.postValue(false)

                    targetStateLayout?.showContent()
                    pageEntityLiveData.postValue(Pair(true, result))
                } else {
                    pageStateLayout?.showState("empty")
                    emptyLiveData.postValue(true)

                    targetStateLayout?.showState("empty")
                    pageEntityLiveData.postValue(Pair(false, null))
                }
            },
            { throwable ->
                LogFactory.getLogger(LogConfig.DEFAULT).e(
                    "BookShelfFeedsEmptyViewModel",
                    "loadFeedList error: ${throwable.message}"
                )

                emptyLiveData.postValue(true)

                pageEntityLiveData.postValue(Pair(false, null))
                // The network is checked again when the error arrives, choosing net_error if it
                // dropped during the request and error otherwise.
                if (NetWorkUtil.isNetworkAvailable()) {
                    pageStateLayout?.showState("error")
                    targetStateLayout?.showState("error")
                } else {
                    pageStateLayout?.showState("net_error")
                    targetStateLayout?.showState("net_error")
                }
            }
        )
        addDisposable(disposable)
    }

    fun release() {
        pageStateLayout?.release()
        targetStateLayout?.release()
    }

    companion object
}
