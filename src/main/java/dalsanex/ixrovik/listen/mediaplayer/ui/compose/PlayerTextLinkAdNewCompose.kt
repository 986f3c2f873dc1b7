/*
 * Shows a text-link slot on the player page that holds either a marketing activity or a list of
 * recommended books. A custom event carrying a parent id and type loads the resource detail from
 * cache on an IO thread, then, back on the main thread, fetches the slot content unless a download
 * task exists; VIP refresh and login events fetch it again. A fetch prefers the first activity
 * still under its show and click limits, and otherwise filters and reorders the book list,
 * switching to the main thread for every view change. onViewCreated must run before any event,
 * since it binds the view and registers on EventBus.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.compose

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import dalsanex.ixrovik.basedata.account.LoginEvent
import dalsanex.ixrovik.baseutil.utils.ChildModeUtils
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.DeviceUtil
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.listen.book.detail.svip.SvipCacheHelper
import dalsanex.ixrovik.listen.book.server.ServerInterfaceManager
import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder
import dalsanex.ixrovik.listen.mediaplayer.model.MarketPosActivityItem
import dalsanex.ixrovik.listen.mediaplayer.model.MarketPosBookItem
import dalsanex.ixrovik.listen.mediaplayer.ui.widget.NewPlayerTextLinkAdView
import dalsanex.ixrovik.listen.usercenter.server.DownloadTaskService
import dalsanex.ixrovik.pro.R
import com.zaltatro.kuikly.pages.lanren.utils.CoroutineUtils
import e1.VipRefreshEvent
import e3.ComposeManager
import e3.ICompose
import e3.IComposeKey
import j7.ResourceDataCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import r2.ServerTime
import ug.SpHelper

class PlayerTextLinkAdNewCompose : ICompose {


    /**
     * Supplies the key name, which getComposeName also returns.
     */
    companion object : IComposeKey<PlayerTextLinkAdNewCompose> {
        override fun getName(): String {
            return "PlayerTextLinkAdNewCompose"
        }
    }

    /**
     * Bound in onViewCreated; touching it before then throws, including from an event handler.
     */
    private lateinit var textLinkAdView: NewPlayerTextLinkAdView

    /**
     * Written only on the main thread after a custom event; while null, handleBookRecommendation
     * returns without changing the view.
     */
    private var resourceDetail: ResourceDetail? = null

    /**
     * Stays null until the first custom event; setBookData receives 0 in that case.
     */
    private var parentType: Int? = null

    var maskColor = Color.parseColor("#1AFFFFFF")

    /**
     * Receives an empty set at the start of each fetch, then the recommended entity ids only when
     * the book path runs with a loaded detail.
     */
    var recommendIdsCallback: ((Set<Long>) -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        textLinkAdView = view.findViewById(R.id.new_text_link_ad_view)
        EventBus.getDefault().register(this)
    }

    override fun onCustomEvent(name: String, params: Any?) {
        if ("media_player_req_market_pos" == name) {
            // Missing or wrongly typed entries fall back to id 0 and type 0.
            val paramsMap = params as? MutableMap<*, *>
            val resourceId = paramsMap?.get("parentId") as? Long ?: 0L
            parentType = paramsMap?.get("parentType") as? Int ?: 0

            if (SvipCacheHelper.isResExclusiveJson(resourceId, parentType ?: 0)) {
                return
            }
            if (!ChildModeUtils.isMarketPosEnabled()) {
                return
            }
            // Type 2 and restricted devices never load a detail, so the later fetch has no book
            // data for them.
            if (parentType != 2 && !(DeviceUtil.isRestrictedDevice())) {
                CoroutineUtils.launch(CoroutineUtils.getScope()) {
                    withContext(Dispatchers.IO) {
                        var resourceDetail: ResourceDetail? = null
                        val cacheResId = if (parentType == 2) 2 else 1
                        // Tries the three-argument cache lookup first and falls back to the
                        // two-argument one; if both miss, the detail stays null.
                        ResourceDataCache.getDetailPageModel(cacheResId, resourceId, 1)?.let {
                            resourceDetail = it.detail
                        } ?: run {
                            ResourceDataCache.getDetailPageModel(cacheResId, resourceId)?.let {
                                resourceDetail = it.detail
                            }
                        }
                        withContext(Dispatchers.Main) {
                            this@PlayerTextLinkAdNewCompose.resourceDetail = resourceDetail
                            // The field is assigned before this check so the download lookup and
                            // any later fetch see the same detail.
                            val downloadTaskStatus = DownloadTaskService.hasDownloadTask(PlayingChapterHolder.getPlayingChapter(), this@PlayerTextLinkAdNewCompose.resourceDetail, false)
                            if (!downloadTaskStatus) {
                                getTextLinkAd()
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * A VIP change can change both activity limits and the book filter, so the whole slot is
     * fetched again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: VipRefreshEvent) {
        getTextLinkAd()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: LoginEvent) {
        getTextLinkAd()
    }

    override fun onDestroyView() {
        // Balances the register in onViewCreated so this instance stops receiving events.
        EventBus.getDefault().unregister(this)
    }

    override fun onAttachComposeManager(composeManager: ComposeManager) {
        // Without this registration onCustomEvent never receives the market position request.
        composeManager.registerCustomEvent("media_player_req_market_pos", this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {

    }

    override fun getComposeName(): String {
        return Companion.getName()
    }

    private fun getTextLinkAd() {
        recommendIdsCallback?.invoke(emptySet())
        CoroutineUtils.launch(CoroutineUtils.getScope()) {
            withContext(Dispatchers.IO) {
                val marketPosActivityItem = if (ChildModeUtils.isMarketPosActivityEnabled()) {
                    val marketPosActivityList = ServerInterfaceManager.getMarketPosActivityList()
                    val uid = AccountManager.getUserId()
                    // firstOrNull stops at the first match, so on a new day only items up to that
                    // match have their counters reset to 0 before being read.
                    marketPosActivityList?.firstOrNull {
                        if (isVipTodayBeginTimeChanged()) {
                            SpHelper.putInt("key_market_pos_activity_show_${it.id}_${uid}", 0)
                            SpHelper.putInt("key_market_pos_activity_click_${it.id}_${uid}", 0)
                        }
                        val show = SpHelper.getInt("key_market_pos_activity_show_${it.id}_${uid}", 0)
                        val click = SpHelper.getInt("key_market_pos_activity_click_${it.id}_${uid}", 0)
                        isWithinLimits(it, show, click)
                    }
                } else {
                    null
                }
                // An activity takes the slot outright; the book list is neither fetched nor
                // reported through the callback.
                if (marketPosActivityItem != null) {
                    // activity 刷新
                    updateTextLinkAdVisibility(true) {
                        textLinkAdView.setActivityData(marketPosActivityItem)
                    }
                } else {
                    // book 刷新
                    handleBookRecommendation()
                }

            }
        }
    }

    private suspend fun handleBookRecommendation() {
        val resource = resourceDetail ?: return
        var recommendList = ServerInterfaceManager.getMarketPosBookList(resource.id)
        recommendList = recommendList?.filter {
            // Drops type 1 entries without an entity, and drops type 2 entries for VIP or SVIP
            // users.
            if ((it.recommendType == 1 && it.recommendEntity == null)
                || ((ServerTime.isSvipUser() || ServerTime.isVipUser()) && it.recommendType == 2)
            ) {
                // 剔除数据为空的条目及内置推荐入口
                return@filter false
            }
            true
        }
        recommendList = reorderRecommendations(recommendList)
        val hasData = !recommendList.isNullOrEmpty()
        // When the list is null or empty the view goes GONE and the action is skipped, so the
        // non-null assertion only runs on a non-empty list.
        updateTextLinkAdVisibility(hasData) {
            textLinkAdView.setBookData(
                maskColor, recommendList!!.toMutableList(), parentType
                    ?: 0, resource
            )
        }
        // Only type 1 entries with an entity contribute ids; e.g. entries of type 1 with ids 5 and
        // 8 plus one of type 2 give {5, 8}.
        val recommendIds = recommendList
            ?.filter { it.recommendType == 1 }
            ?.mapNotNull { it.recommendEntity?.id }?.toSet() ?: emptySet()
        recommendIdsCallback?.invoke(recommendIds)
    }

    // 在主线程切换文字链广告的显示状态，显示时执行 action
    private suspend inline fun updateTextLinkAdVisibility(isVisible: Boolean, crossinline action: () -> Unit) {
        // Views must be touched on the main thread while callers run on IO; the action runs only
        // when showing.
        withContext(Dispatchers.Main) {
            textLinkAdView.visibility = if (isVisible) View.VISIBLE else View.GONE
            if (isVisible) {
                action()
            }
        }
    }

    private fun isVipTodayBeginTimeChanged(): Boolean {
        // Counters count as stale whenever the stored begin time, 0 if never stored, differs from
        // today's.
        return DensityUtil.getTodayBeginTime() != SpHelper.getLong(
            "key_player_page_vip_today_begin_time",
            0L
        )
    }

    /**
     * Moves only the first type 2 entry to position age minus one, clamped to the list end.
     * Example: age 3 and [A, B(type 2), C] gives [A, C] after removal, then insert at min(2, 2) =
     * 2, giving [A, C, B]; an age of 0 or less puts it first.
     */
    private fun reorderRecommendations(list: List<MarketPosBookItem>?): List<MarketPosBookItem>? {
        if (list.isNullOrEmpty()) return list

        val userAge = ChildModeUtils.getUserAge()
        val targetIndex = userAge.coerceAtLeast(1)

        val adjustedList = list.toMutableList()
        val builtInIndex = adjustedList.indexOfFirst { it.recommendType == 2 }
        // 如果没找到内置推荐类型，直接返回原列表
        if (builtInIndex < 0) return adjustedList
        val builtInItem = adjustedList.removeAt(builtInIndex)

        // 计算插入位置（最大不超过当前列表的最后位置）
        val insertIndex = (targetIndex - 1).coerceAtMost(adjustedList.size)
        adjustedList.add(insertIndex, builtInItem)

        return adjustedList
    }

    private fun isWithinLimits(marketPosActivityItem: MarketPosActivityItem, showCount: Int, clickCount: Int): Boolean {
        // A limit of 0 or below means that counter is not limited.
        val conditionLimit = marketPosActivityItem.conditionLimit
        val showLimit = marketPosActivityItem.showLimit
        val clickLimit = marketPosActivityItem.clickLimit

        // Mode 1 needs every set limit unmet, mode 2 any; e.g. showLimit 3, clickLimit 1, show 2,
        // click 1 gives false in mode 1 and true in mode 2. With only one limit set, both modes
        // agree.
        return when (conditionLimit) {
            1 -> { // 且
                when {
                    showLimit > 0 && clickLimit > 0 -> showCount < showLimit && clickCount < clickLimit
                    showLimit > 0 -> showCount < showLimit
                    clickLimit > 0 -> clickCount < clickLimit
                    else -> true
                }
            }
            2 -> { // 或
                when {
                    showLimit > 0 && clickLimit > 0 -> showCount < showLimit || clickCount < clickLimit
                    showLimit > 0 -> showCount < showLimit
                    clickLimit > 0 -> clickCount < clickLimit
                    else -> true
                }
            }
            else -> true // 无有效限制条件，默认展示
        }
    }
}
