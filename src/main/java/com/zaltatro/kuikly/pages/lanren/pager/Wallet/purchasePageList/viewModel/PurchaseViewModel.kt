/*
 * Loads the purchased list page by page through a bridge network request and keeps the result in
 * observable state: the item list, the load state and whether more pages remain. loadPurchaseList
 * picks the page number and builds a PurchaseListRequest. It then suspends until makeRequest's
 * callback resumes it. The response handler parses and merges the items and updates paging, the
 * total and the state, or it throws a RepException that becomes the coroutine's exception.
 * currentPage, totalCount and hasMore persist between calls, and currentPage starts at 1, so a
 * first call with refresh false asks for page 2.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList.viewModel

import bo.PurchaseListRequest
import com.zaltatro.kuikly.pages.lanren.base.PageStateType
import com.zaltatro.kuikly.pages.lanren.module.LRBridgeModule
import com.zaltatro.kuikly.pages.lanren.network.ApiRequest
import com.zaltatro.kuikly.pages.lanren.network.BaseRequest
import com.zaltatro.kuikly.pages.lanren.network.NetworkError
import com.zaltatro.kuikly.pages.lanren.network.RepException
import com.zaltatro.kuikly.pages.lanren.pager.Wallet.data.PurchaseItem
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.collection.ObservableList
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * bridgeModule is handed to every BaseRequest that makeRequest builds.
 */
class PurchaseViewModel(private val bridgeModule: LRBridgeModule) {

    // 已购标讯列表
    internal var purchaseList: ObservableList<PurchaseItem> by observableList<PurchaseItem>()

    // 加载状态
    var loadPurchaseModelState: PageStateType by observable(PageStateType.UNLOAD)

    // 是否可以加载更多
    private var hasMore: Boolean by observable(true)
    /**
     * Returns the same flag as canLoadMore().
     */
    fun hasMore(): Boolean = hasMore
    fun pageState(): PageStateType = loadPurchaseModelState
    // The list and its state under the names the page's pieces read them by.
    val pageState: PageStateType get() = loadPurchaseModelState
    val items: ObservableList<PurchaseItem> get() = purchaseList
    val purchaseItems: ObservableList<PurchaseItem> get() = purchaseList
    val dataList: ObservableList<PurchaseItem> get() = purchaseList

    // 当前页码
    private var currentPage = 1

    // 每页大小
    private val pageSize = 20

    // 总数
    private var totalCount = 0

    /**
     * 加载已购标讯列表
     */
    suspend fun loadPurchaseList(refresh: Boolean) {
        // This is set before the request starts so observers see the loading state while the call
        // is suspended.
        loadPurchaseModelState = PageStateType.IS_LOADING

        // This turns the callback-based request into a suspend call. The continuation resumes from
        // the result callback, either normally or with the failure's exception.
        return suspendCoroutine { continuation ->
            val page = if (refresh) 1 else currentPage + 1

            // page is 1 on refresh, otherwise one past the last loaded page; for example,
            // currentPage 3 gives page 4. currentPage changes only after a successful response, so
            // a failed load-more asks for the same page again.
            val requestBuilder = PurchaseListRequest()
            requestBuilder.setPage(page)
            requestBuilder.setPageSize(pageSize)
            requestBuilder.setType(2)

            // makeRequest only builds the request. Nothing is sent until the returned function is
            // invoked with the result callback below.
            makeRequest(requestBuilder) { data ->
                // 解析响应数据
                val status = data.optInt("status", -1)
                // Only status 0 counts as success. A missing status reads as -1 and takes the
                // error branch.
                if (status == 0) {
                    // 获取总数
                    val total = data.optInt("total", -1)
                    val count = data.optInt("count", -1)
                    val totalNum = data.optInt("totalNum", -1)
                    val totalCount = data.optInt("totalCount", -1)

                    // The first positive value among total, count, totalNum and totalCount wins;
                    // for example, total 0 and count 35 store 35. If none is positive, the
                    // previous value is kept.
                    when {
                        total > 0 -> this@PurchaseViewModel.totalCount = total
                        count > 0 -> this@PurchaseViewModel.totalCount = count
                        totalNum > 0 -> this@PurchaseViewModel.totalCount = totalNum
                        totalCount > 0 -> this@PurchaseViewModel.totalCount = totalCount
                    }

                    val dataArray = data.optJSONArray("list")
                    val newItems = mutableListOf<PurchaseItem>()

                    // A missing list, non-object entries and entries that fromJson rejects are
                    // skipped instead of failing the load.
                    if (dataArray != null) {
                        for (i in 0 until dataArray.length()) {
                            val itemJson = dataArray.optJSONObject(i)
                            if (itemJson != null) {
                                val item = PurchaseItem.fromJson(itemJson)
                                if (item != null) {
                                    newItems.add(item)
                                }
                            }
                        }
                    }

                    // For each id, distinctBy keeps the first item within this page.
                    val uniqueNewItems = newItems.distinctBy { it.id }

                    if (refresh) {
                        // Refresh brings the whole list in line with this page through diffUpdate,
                        // so items from earlier pages are dropped.
                        purchaseList.diffUpdate(uniqueNewItems)
                    } else {
                        // Load-more appends only ids not already in the list; for example,
                        // existing ids {1,2} and page ids {2,3} append just 3.
                        val existingIds = purchaseList.map { it.id }.toHashSet()
                        val uniqueItems = uniqueNewItems.filter { it.id !in existingIds }
                        purchaseList.addAll(uniqueItems)
                    }

                    // 更新页码和状态
                    currentPage = page
                    // This is based on the parsed count before deduplication, so a page whose
                    // items all repeat still keeps hasMore true. Only an empty page ends paging.
                    hasMore = newItems.isNotEmpty() // newItems为空则没有更多

                    // 未返回总数且没有更多时，以列表长度作为总数
                    if (this@PurchaseViewModel.totalCount <= 0 && !hasMore) {
                        // For example, if no positive total ever arrived and the final empty page
                        // leaves 45 items listed, totalCount becomes 45.
                        this@PurchaseViewModel.totalCount = purchaseList.size
                    }

                    // The choice depends on the merged list, not on this page, so an empty
                    // load-more page still ends in LOAD_SUCCESS.
                    if (purchaseList.isEmpty()) {
                        loadPurchaseModelState = PageStateType.IS_NO_DATA
                    } else {
                        loadPurchaseModelState = PageStateType.LOAD_SUCCESS
                    }
                } else {
                    val message = data.optString("msg", "获取已购列表失败")
                    // LOAD_FAILED is set only when nothing is shown yet, so items from earlier
                    // loads stay visible after a failed load-more.
                    if (purchaseList.isEmpty()) {
                        loadPurchaseModelState = PageStateType.LOAD_FAILED
                    }
                    // This is thrown inside the handler. makeRequest catches RepException and
                    // passes it on unchanged as a failed Result.
                    throw RepException(NetworkError.ServerError(status, message))
                }
            }.invoke { result ->
                result.onSuccess { continuation.resume(Unit) }
                // Exactly one of the two branches runs, so the continuation is resumed once.
                result.onFailure { continuation.resumeWithException(it) }
            }
        }
    }

    /**
     * 是否还有更多数据
     */
    fun canLoadMore(): Boolean {
        return hasMore
    }

    /**
     * 构造请求：返回的函数执行请求，并通过 callback 回传处理结果
     */
    private fun makeRequest(
        target: ApiRequest,
        handler: (JSONObject) -> Unit
    ): ((Result<Unit>) -> Unit) -> Unit {
        // A null response becomes EmptyData. A RepException from the handler passes through
        // unchanged. Any other exception is replaced by Unknown, and its details are lost.
        return { callback ->
            BaseRequest(bridgeModule).withTarget(target).execute { jsonObject ->
                if (jsonObject == null) {
                    callback(Result.failure(RepException(NetworkError.EmptyData())))
                    return@execute
                }
                try {
                    handler(jsonObject)
                    callback(Result.success(Unit))
                } catch (e: RepException) {
                    callback(Result.failure(e))
                } catch (e: Exception) {
                    callback(Result.failure(RepException(NetworkError.Unknown())))
                }
            }
        }
    }
}
