/*
 * Holds the ranking module's parameters and per-tab ranking data for the recommend page.
 * setRankList fills every tab from one list, while fetchRankList reloads a single tab on the IO
 * dispatcher and records its outcome in rankTabState.stateMap. Both post a Pair to
 * rankStateLiveData: true with the selected position after a full list, false with the tab
 * position after a single fetch. refreshModuleParams and updateParamsFromEvent rebuild
 * moduleParams, either from the selected tab and current defaults or from an event.
 */
package dalsanex.ixrovik.listen.book.ui.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import dalsanex.ixrovik.baseutil.utils.NetWorkUtil
import dalsanex.ixrovik.commonlib.baseui.viewmodel.BaseDisposableViewModel
import dalsanex.ixrovik.home.utils.ApplicationLifecycleObserver
import dalsanex.ixrovik.home.utils.RankModuleDefaults
import dalsanex.ixrovik.listen.book.data.RankModuleParams
import dalsanex.ixrovik.listen.book.data.RankingView
import dalsanex.ixrovik.listen.book.server.BookApiClient
import event.RankParamsEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RecommendPageRankViewModel : BaseDisposableViewModel() {

    private val tag = "RankViewModel"

    // 当前最新的模块参数
    var moduleParams: RankModuleParams = RankModuleParams.getDefaultParams()

    // 主页排行榜模块的数据显示使用的信息
    private var rankTabState: RankInfo = RankInfo()
    /**
     * Written with postValue because fetchRankList updates it from a background thread.
     */
    private val rankStateLiveData: MutableLiveData<Pair<Boolean, Int>> = MutableLiveData()


    // 拉取榜单列表
    fun fetchRankList(pos: Int) {
        val tabInfo = rankTabState.tabInfoMap[pos]
        if (tabInfo == null) {
            Log.i(tag, "tabInfo is null")
            return
        }

        // A tab already marked "loading" is not fetched a second time.
        if (rankTabState.stateMap[pos] == "loading") {
            Log.i(tag, "rank list is loading")
            return
        }

        viewModelScope.launch(Dispatchers.IO) {
            if (!NetWorkUtil.isNetworkConnected()) {
                rankTabState.stateMap[pos] = "net_error"
                rankStateLiveData.postValue(Pair(false, pos))
                return@launch
            }

            val result = BookApiClient.getRankingView(tabInfo.id, tabInfo.rangeType, tabInfo.filterType, tabInfo.rankReferId)
            if (result == null) {
                // Each failure leaves a state string for the tab: "net_error" when offline,
                // "empty" for a null result, "error" for a non-zero status.
                rankTabState.stateMap[pos] = "empty"
                rankStateLiveData.postValue(Pair(false, pos))
                return@launch
            }

            if (result.status != 0) {
                rankTabState.stateMap[pos] = "error"
                rankStateLiveData.postValue(Pair(false, pos))
                return@launch
            }

            getRankTabState().updateRankingView(pos, result.data)
            // Removing the entry marks success, because a tab with no state entry shows its data.
            rankTabState.stateMap.remove(pos)
            rankStateLiveData.postValue(Pair(false, pos))
        }
    }

    fun getRankTabState(): RankInfo {
        return rankTabState
    }

    fun getRankStateLiveData(): MutableLiveData<Pair<Boolean, Int>> {
        return rankStateLiveData
    }

    /**
     * 从默认数据转成模块数据
     */
    fun refreshModuleParams(): RankModuleParams {
        // Offline, the previous params are returned unchanged.
        if (!NetWorkUtil.isNetworkConnected()) {
            return moduleParams
        }
        val selectedTabPosition = rankTabState.selectedPosition
        // An out-of-range selectedPosition yields a null sub-tab id, rank type and filter type,
        // and an empty rankReferId. Entity type, entity id and pt keep their previous values when
        // the defaults return null.
        val subTabId = rankTabState.rankList.getOrNull(selectedTabPosition)?.id
        moduleParams = RankModuleParams(
            canShowRankModule = RankModuleParams.canShowRankModule(ApplicationLifecycleObserver.currentAppState()),
            entityType = RankModuleDefaults.currentEntityType() ?: moduleParams.entityType,
            entityId = RankModuleDefaults.currentEntityId() ?: moduleParams.entityId,
            subTabId = subTabId,
            rankType = rankTabState.rankList.getOrNull(selectedTabPosition)?.rangeType,
            filterType = rankTabState.rankList.getOrNull(selectedTabPosition)?.filterType,
            rankReferId = rankTabState.rankList.getOrNull(selectedTabPosition)?.rankReferId ?: "",
            serverTime = moduleParams.serverTime,
            pt = RankModuleDefaults.currentPt() ?: moduleParams.pt,
        )
        return moduleParams
    }

    /**
     * 从事件更新参数
     */
    fun updateParamsFromEvent(event: RankParamsEvent): RankModuleParams {
        // Sub-tab fields are not passed here, so none of them carries over from the previous
        // params.
        moduleParams = RankModuleParams(
            canShowRankModule = RankModuleParams.canShowRankModule(ApplicationLifecycleObserver.currentAppState()),
            entityType = event.entityType,
            entityId = event.entityId,
            serverTime = event.serverTime,
            pt = event.pt
        )
        return moduleParams
    }

    // 把榜单列表按位置设置给rankTabState
    fun setRankList(list: List<RankingView>?) {
        // Null or empty lists are ignored without posting anything; otherwise list index i becomes
        // tab position i.
        if (list.isNullOrEmpty()) return
        list.forEachIndexed { index, data ->
            rankTabState.updateRankingView(index, data)
        }
        rankStateLiveData.postValue(Pair(true, rankTabState.selectedPosition))
    }

}
