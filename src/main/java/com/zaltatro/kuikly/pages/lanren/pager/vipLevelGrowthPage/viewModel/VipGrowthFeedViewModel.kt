package com.zaltatro.kuikly.pages.lanren.pager.vipLevelGrowthPage.viewModel

import com.tencent.kuikly.core.reactive.collection.ObservableList
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList
import com.zaltatro.kuikly.pages.lanren.base.BasePage
import com.zaltatro.kuikly.pages.lanren.base.PageStateType
import com.zaltatro.kuikly.pages.lanren.network.BaseRequest
import com.zaltatro.kuikly.pages.lanren.network.RepException
import com.zaltatro.kuikly.pages.lanren.network.RequestTarget
import com.zaltatro.kuikly.pages.lanren.network.isSuccess
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelGrowthPage.model.FeedItem
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * The VIP growth feed of one user, fetched a page at a time from the server: the first page on
 * (re)load, the next one on load-more, as long as the server says more follow.
 */
internal class VipGrowthFeedViewModel(private val page: BasePage) {

    var pageState by observable(PageStateType.UNLOAD)
        private set

    private val items by observableList<FeedItem>()

    private var pageNum = 1
    private var hasMore = false

    fun updateState(state: PageStateType) {
        pageState = state
    }

    fun feedList(): ObservableList<FeedItem> = items

    fun getFeedItems(): ObservableList<FeedItem> = items

    fun hasMoreData(): Boolean = hasMore

    /** Loads the first page; with [showLoading] the page shows its loading state meanwhile. */
    suspend fun fetchData(userId: Long, showLoading: Boolean) {
        if (showLoading) {
            pageState = PageStateType.IS_LOADING
        }
        try {
            val (list, more) = request(userId, 1)
            pageNum = 1
            hasMore = more
            items.diffUpdate(list)
            pageState = if (list.isEmpty()) PageStateType.IS_NO_DATA else PageStateType.LOAD_SUCCESS
        } catch (e: RepException) {
            // What is on screen stays when a refresh fails.
            pageState = if (items.isEmpty()) PageStateType.LOAD_FAILED else PageStateType.LOAD_SUCCESS
        }
    }

    /** Appends the next page; throws when it fails, so the page can show the footer's failure. */
    suspend fun loadMore(userId: Long) {
        if (!hasMore) return
        val (list, more) = request(userId, pageNum + 1)
        pageNum += 1
        hasMore = more
        items.addAll(list)
    }

    private suspend fun request(userId: Long, pageNo: Int): Pair<List<FeedItem>, Boolean> =
        suspendCoroutine { continuation ->
            val target = RequestTarget().apply {
                url = URL
                params["userId"] = userId
                params["pageNum"] = pageNo
                params["pageSize"] = PAGE_SIZE
            }
            BaseRequest(page.lrBridgeModule).withTarget(target).request { rep ->
                if (rep.isSuccess()) {
                    val array = rep.data?.optJSONArray("list")
                    val list = ArrayList<FeedItem>()
                    for (i in 0 until (array?.length() ?: 0)) {
                        array?.optJSONObject(i)?.let { list.add(FeedItem.fromJson(it)) }
                    }
                    val more = rep.data?.optBoolean("hasMore", list.size >= PAGE_SIZE) ?: false
                    continuation.resume(list to more)
                } else {
                    continuation.resumeWithException(RepException(rep))
                }
            }
        }

    companion object {
        const val URL = "/yyting/vip/level/growthFeed"
        const val PAGE_SIZE = 20
    }
}
