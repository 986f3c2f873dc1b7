/*
 * Backs a novel sub-channel page. It reads its fixed page parameters from the SavedStateHandle,
 * loads the head module group and the first page of entities on refresh, and then pages further
 * entities using the referId cursor that the previous page returned. Results reach the UI through
 * LiveData: resultLiveData for refresh, moreResultLiveData for load more, interestLiveData for the
 * change-interest swap, and loadMoreStateLiveData to enable or disable further paging. setPageKey
 * should run before refreshData, because the overdue check and the refresh-time record are both
 * keyed by pageKey. loadMore depends on the pageReferId that the last refresh or page left behind.
 */
package dalsanex.ixrovik.listen.book.ui.viewmodel

import android.content.Context
import android.os.SystemClock
import android.view.View

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle

import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.NetWorkUtil
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.baseutil.utils.UrlUtil
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.commonlib.baseui.viewmodel.BaseUIStateViewModel
import dalsanex.ixrovik.listen.book.controller.helper.FeedRefreshHelper
import dalsanex.ixrovik.listen.book.data.ChannelPageInfo
import dalsanex.ixrovik.listen.book.data.CommonModuleGroupInfo
import dalsanex.ixrovik.listen.book.data.NovelDataResult
import dalsanex.ixrovik.listen.book.data.NovelSubDataResult
import dalsanex.ixrovik.listen.book.data.NovelSubModuleDataResult
import dalsanex.ixrovik.listen.book.data.RecommendInterestPageInfo
import dalsanex.ixrovik.listen.book.server.ApiUrls
import dalsanex.ixrovik.listen.book.server.CacheConfig
import dalsanex.ixrovik.listen.book.server.DislikeApi
import dalsanex.ixrovik.listen.book.server.ServerInterfaceManager
import dalsanex.ixrovik.listen.book.utils.ModuleGroupHelper
import dalsanex.ixrovik.listen.book.utils.NetworkHintHelper
import dalsanex.ixrovik.listen.common.ListenRecordManager
import dalsanex.ixrovik.listen.common.MiniDataCache
import dalsanex.ixrovik.listen.common.utils.RequestUtil
import dalsanex.ixrovik.pro.R

import logging.LogConfig
import logging.LogFactory

import com.google.gson.reflect.TypeToken
import com.tencent.qqlive.module.videoreport.collect.EventCollector

import json.JsonParser

import uistate.EmptyStateConfig
import uistate.ErrorStateConfig
import uistate.LoadingStateConfig
import uistate.NetErrorStateConfig
import uistate.StateLayout

import java.util.TreeMap

import kotlinx.coroutines.isActive

/**
 * 小说频道二级频道 VM，管理头部模块与分页加载。
 */
class NovelSubChannelViewModel(
    private val savedStateHandle: SavedStateHandle?
) : BaseUIStateViewModel() {

    private val tag = "NovelChildChannelViewModel"

    // 从 SavedStateHandle 延迟读取页面参数
    private val listenBarIdValue by lazy { savedStateHandle?.get("listen_bar_id") ?: 0L }
    /**
     * Each parameter is read once, on first access, and stays fixed after that; a missing handle
     * or key gives 0 for ids, positions and types, and null for names.
     */
    private val channelNameValue by lazy { savedStateHandle?.get<String>("channel_name") }
    private val listenBarTabIdValue by lazy { savedStateHandle?.get("listen_bar_tab_id") ?: 0L }
    private val listenBarTabNameValue by lazy { savedStateHandle?.get<String>("listen_bar_tab_name") }
    private val listenBarTabPositionValue by lazy { savedStateHandle?.get("listen_bar_tab_position") ?: 0 }
    private val publishTypeValue by lazy { savedStateHandle?.get("publish_type") ?: 0 }
    private val pageStyleValue by lazy { savedStateHandle?.get("channel_style") ?: 0 }
    /**
     * The value is in seconds, because loadModuleGroup multiplies it by 1000 before adding it to
     * elapsedRealtime; the default 3600 is one hour.
     */
    private val refreshValue by lazy { savedStateHandle?.get("refresh_after") ?: 3600L }

    /**
     * resultLiveData carries the head modules plus the first page from a refresh, while
     * moreResultLiveData carries only page entities from loadMore.
     */
    val resultLiveData = MutableLiveData<NovelSubDataResult>()
    val moreResultLiveData = MutableLiveData<NovelSubDataResult>()
    val interestLiveData = MutableLiveData<RecommendInterestPageInfo?>()
    /**
     * True means the last page had entities, so more can be requested; false stops paging; it
     * stays null until the first post.
     */
    val loadMoreStateLiveData = MutableLiveData<Boolean?>()

    /**
     * Paging cursor passed to the next loadMore call; it is reset to null when a refresh throws,
     * so the next page request then carries a null referId.
     */
    private var pageReferId: String? = null
    /**
     * Kept from the last head response and sent with the next loadSubChannelModules request.
     */
    private var headReferId: String? = null
    private var pageKey: String = ""
    /**
     * Set only after a refresh delivers content; loadMore never changes it.
     */
    private var isHasLoaded = false

    /**
     * The net_error, error and empty states all retry through retryRefresh, wrapped in
     * EventCollector's before and after click calls; loading has no click action.
     */
    override fun createStateLayout(context: Context, retryAction: (() -> Unit)?): StateLayout =
        StateLayout.Builder()
            .addState("net_error", NetErrorStateConfig(View.OnClickListener { view ->
                EventCollector.getInstance().onViewClickedBefore(view)
                retryRefresh()
                EventCollector.getInstance().onViewClicked(view)
            }))
            .addState("error", ErrorStateConfig(View.OnClickListener { view ->
                EventCollector.getInstance().onViewClickedBefore(view)
                retryRefresh()
                EventCollector.getInstance().onViewClicked(view)
            }))
            .addState("empty", EmptyStateConfig(View.OnClickListener { view ->
                EventCollector.getInstance().onViewClickedBefore(view)
                retryRefresh()
                EventCollector.getInstance().onViewClicked(view)
            }))
            .addState("loading", LoadingStateConfig())
            .build()

    /** 设置当前二级频道的页面 key */
    fun setPageKey(pageKey: String) {
        // Used as the key for FeedRefreshHelper in both the overdue check and the saved
        // next-refresh time.
        this.pageKey = pageKey
    }

    /** 初始化或下拉刷新入口，拉取头部模块与首屏列表 */
    fun refreshData(showLoading: Boolean) {
        // Cancels earlier work registered under this name before the new refresh starts.
        cancelWork("novelChildRefreshData")
        // The full-page loading state is shown only when showLoading is false; retryRefresh passes
        // false.
        if (!showLoading) {
            showState("loading")
        }
        doWork {
            val isOverdue = FeedRefreshHelper.isOverDue(pageKey)
            LogFactory.get(LogConfig.DEFAULT).d("novel===", " subChannel overDue=$isOverdue")
            // 272：刷新拉取，273：默认拉取
            val pullState: Int = if (isOverdue) 272 else 273

            val result = NovelSubDataResult()
            try {
                // When the feed AB check hits for this page style, no head request is made, so
                // headModuleGroupResult stays null and counts as failed below.
                if (!NovelDataResult.isHitFeedAb(pageStyleValue)) {
                    result.headModuleGroupResult = loadModuleGroup(pullState)
                    headReferId = result.headModuleGroupResult?.data?.referId
                }
                // The first page uses 272 when the data is overdue or a one-shot pull flag was
                // set; isPullState clears that flag as it reads it. The referId is empty and the
                // page size is 20.
                result.pageEntityInfo = ServerInterfaceManager.loadPageEntities(
                    if (isOverdue || isPullState()) 272 else 273,
                    listenBarIdValue,
                    listenBarTabIdValue,
                    "",
                    20
                )
                pageReferId = result.pageEntityInfo?.referId
            } catch (e: Exception) {
                pageReferId = null
                e.printStackTrace()
            }
            // A cancelled coroutine, for example one replaced by a newer refresh, drops its result
            // without touching the UI.
            if (!isActive) return@doWork

            // A null result also counts as failed, because null != 0. For example, a head status
            // of 0 with a null page result is not a double failure, so content is still shown.
            val headFailed = result.headModuleGroupResult?.status != 0
            val pageFailed = result.pageEntityInfo?.status != 0
            if (headFailed && pageFailed) {
                showRefreshError(true)
                return@doWork
            }

            resultLiveData.postValue(result)
            // Paging stays enabled only when the first page returned entities.
            loadMoreStateLiveData.postValue(!result.pageEntityInfo?.recommendEntityList.isNullOrEmpty())
            isHasLoaded = true
            showContent()
        }
    }

    /**
     * Takes the head modules from a one-shot preload JSON when one is present, and otherwise from
     * the server.
     */
    private fun loadModuleGroup(pullState: Int): DataResult<NovelSubModuleDataResult> {
        val json = savedStateHandle?.get<String>("preload_json")
        var result: DataResult<NovelSubModuleDataResult>
        if (json.isNullOrEmpty()) {
            result = ServerInterfaceManager.loadSubChannelModules(listenBarTabIdValue, pullState, headReferId)
        } else {
            // The preload is removed once it is used, so every later refresh goes to the server.
            savedStateHandle?.remove<String>("preload_json")
            // TreeMap iterates its keys in sorted order, which keeps the built cache key the same
            // for equal parameters.
            val params = TreeMap<String?, String?>()
            params["recommendedSwitch"] = AccountManager.recommendedSwitch().toString()
            params["subChannelId"] = listenBarTabIdValue.toString()
            val moduleGroup: List<CommonModuleGroupInfo?>? =
                JsonParser().fromJson(
                    json,
                    object : TypeToken<MutableList<CommonModuleGroupInfo?>?>() {}.getType()
                )
            result = DataResult<NovelSubModuleDataResult>()
            val moduleData = NovelSubModuleDataResult()
            moduleData.moduleGroup = moduleGroup
            moduleData.refreshAfter = this.refreshAfter
            result.data = moduleData

            // 与走缓存接口保持一个缓存 expire
            val cacheKey = UrlUtil.build(ApiUrls.SUB_CHANNEL_MODULES, params)
            // Stores the wrapped result as JSON under the sub-channel modules URL key, with the
            // cache expiry and the current wall-clock time.
            ListenRecordManager.getInstance().saveCache(
                MiniDataCache(
                    cacheKey,
                    JsonParser().toJson(result),
                    DensityUtil.toExpireTime(CacheConfig.SUB_CHANNEL),
                    System.currentTimeMillis(),  //记录上次更新时间
                    0L
                )
            )

            // Saves the next refresh time on the elapsedRealtime clock; with the default 3600
            // seconds, that is now plus 3,600,000 ms.
            FeedRefreshHelper.saveRefreshTime(pageKey, SystemClock.elapsedRealtime() + this.refreshAfter * 1000)
            LogFactory.get(LogConfig.DEFAULT).d("novel===", " refreshAfter=${this.refreshAfter} ")
        }

        return result
    }

    private val refreshAfter: Long
        get() = refreshValue

    /** 刷新失败时根据网络状态展示状态页或提示 */
    fun showRefreshError(showError: Boolean) {
        if (!NetWorkUtil.isConnected()) {
            showState("net_error")
            loadMoreStateLiveData.postValue(false)
            return
        }
        if (showError) {
            showState("error")
            loadMoreStateLiveData.postValue(false)
        } else {
            ToastUtil.show(R.string.tips_data_error)
            val hasVal = loadMoreStateLiveData.value
            loadMoreStateLiveData.postValue(if (hasVal != null) hasVal else true)
        }
    }

    /**
     * Only re-runs the refresh when a network is connected; otherwise it only shows a toast.
     */
    private fun retryRefresh() {
        if (NetWorkUtil.isConnected()) {
            refreshData(false)
        } else {
            ToastUtil.show(R.string.tips_net_error)
        }
    }

    /**
     * recommendedRank goes out as respType and sign as publishType; the sorted TreeMap keeps the
     * parameter order stable.
     */
    private fun buildPageUrl(tabChannelId: Long, recommendedRank: Int, sign: Int): String {
        val params = TreeMap<String?, String?>()
        params["tabChannelId"] = tabChannelId.toString()
        params["recommendedSwitch"] = AccountManager.recommendedSwitch().toString()
        params["respType"] = recommendedRank.toString()
        params["publishType"] = sign.toString()
        return UrlUtil.build(ApiUrls.TAB_CHANNEL_RECOMMEND, params)
    }

    /** 拉取频道页数据并写入换一换缓存 */
    private fun loadRecommendInterest(listenBarId: Long, recommendInterestPageInfo: RecommendInterestPageInfo?) {
        // Nothing is requested when there is no interest page to cache against.
        if (recommendInterestPageInfo == null) return
        RequestUtil.request(
            buildPageUrl(listenBarIdValue, 0, publishTypeValue),
            object : TypeToken<DataResult<ChannelPageInfo>>() {}
        ) { cacheData ->
            val channelPage = cacheData.data
            if (channelPage != null) {
                // The channel page is converted into module groups for this tab and cached for the
                // change-interest swap under the listenBarId argument, while the URL itself uses
                // the page's listenBarIdValue.
                val groups = ModuleGroupHelper.toModuleGroups(channelPage, listenBarTabIdValue)
                ModuleGroupHelper.cacheInterest(
                    dalsanex.ixrovik.baseutil.utils.AppContextHolder.getContext(),
                    listenBarId,
                    groups,
                    recommendInterestPageInfo
                )
            }
        }
    }

    /** 分页加载更多 */
    fun loadMore() {
        // No earlier work is cancelled and no head request is made, so headModuleGroupResult is
        // always null here and only the page status decides failure.
        doWork {
            val result = NovelSubDataResult()
            try {
                // 256：加载更多的拉取类型
                result.pageEntityInfo = ServerInterfaceManager.loadPageEntities(
                    256,
                    listenBarIdValue,
                    listenBarTabIdValue,
                    pageReferId,
                    20
                )
                // The cursor moves only on success; after an exception it keeps its old value, so
                // the next loadMore asks for the same page again.
                pageReferId = result.pageEntityInfo?.referId
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (!isActive) return@doWork

            val headFailed = result.headModuleGroupResult?.status != 0
            val pageFailed = result.pageEntityInfo?.status != 0
            // On failure the previous paging state is kept (true if unset), so the user can try
            // again.
            if (headFailed && pageFailed) {
                val hasVal = this@NovelSubChannelViewModel.loadMoreStateLiveData.getValue()
                this@NovelSubChannelViewModel.loadMoreStateLiveData.postValue(if (hasVal != null) hasVal else true)
                ToastUtil.show(R.string.text_network_error_check_setting)
                return@doWork
            }

            moreResultLiveData.postValue(result)
            loadMoreStateLiveData.postValue(!result.pageEntityInfo?.recommendEntityList.isNullOrEmpty())
        }
    }

    /** 执行换一换请求并更新兴趣数据 */
    fun changeInterest(
        id: Long,
        moduleTypeId: Int,
        referId: String?,
        randomSeed: Long,
        entityType: Int,
        size: Int
    ) {
        // 模块类型 172 请求数据类型 4，其余请求数据类型 3
        val dataType: Int = if (moduleTypeId == 172) 4 else 3

        doWork {
            // The first argument is fixed at 0; dataType comes from the module type check above.
            val result = ServerInterfaceManager.changeRecommendInterest(
                0, dataType, id, referId,
                randomSeed, entityType, size
            )

            val recommendInterestPageInfo = result?.data
            // Success needs a non-null result with status 0 and data. The id is passed as the
            // listenBarId for the cache, and it is also stamped onto the data before posting.
            if (result != null && result.status == 0 && recommendInterestPageInfo != null) {
                loadRecommendInterest(id, recommendInterestPageInfo)
                recommendInterestPageInfo.setId(id)
                interestLiveData.postValue(recommendInterestPageInfo)
            } else if (NetWorkUtil.isConnected()) {
                ToastUtil.show(R.string.tips_change_recommend_error)
            } else {
                NetworkHintHelper.show(dalsanex.ixrovik.baseutil.utils.AppContextHolder.getContext())
            }
        }
    }

    fun hasData(): Boolean = isHasLoaded

    fun getListenBarId(): Long = listenBarIdValue

    fun getChannelName(): String? = channelNameValue

    fun getPublishType(): Int = publishTypeValue

    fun getListenBarTabId(): Long = listenBarTabIdValue

    fun getListenBarTabPosition(): Int = listenBarTabPositionValue

    fun getListenBarTabName(): String? = listenBarTabNameValue

    fun dislikeEntity(entityId: String, entityType: Int) {
        // When offline, no request is made; otherwise errors are only printed, and the
        // subscription is registered through addDisposable.
        if (!NetWorkUtil.isConnected()) {
            ToastUtil.show(R.string.tips_net_error)
            return
        }
        addDisposable(DislikeApi.dislike(entityId, entityType).subscribe({ }, { it.printStackTrace() }))
    }

    /** 判断是否下拉刷新态，读取后清除该标记 */
    fun isPullState(): Boolean {
        // A one-shot read: the first call after the flag is set returns true and removes it, so
        // later calls return false.
        val pullState = savedStateHandle?.get<Boolean>("pull_state") ?: false
        savedStateHandle?.remove<Boolean>("pull_state")
        return pullState
    }
}
