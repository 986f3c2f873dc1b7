/*
 * Keeps the user's order records in two observable lists, one for consumption and one for every
 * other type. It also keeps a next-page number and a has-more flag per type. loadOrders picks the
 * page, marks the state as loading, and suspends on request. request turns BaseRequest's callback
 * into a coroutine result. On success, loadOrders replaces the list (refresh) or appends to it,
 * advances the page and sets the final state. A single pageState serves both types, so a load of
 * one type overwrites the state the other left.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList.viewModel

import com.tencent.kuikly.core.reactive.collection.ObservableList
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList
import com.zaltatro.kuikly.pages.lanren.base.PageStateType
import com.zaltatro.kuikly.pages.lanren.module.LRBridgeModule
import com.zaltatro.kuikly.pages.lanren.network.BaseRequest
import com.zaltatro.kuikly.pages.lanren.network.RepException
import com.zaltatro.kuikly.pages.lanren.network.RequestTarget
import com.zaltatro.kuikly.pages.lanren.network.isSuccess
import com.zaltatro.kuikly.pages.lanren.pager.Wallet.data.OrderItem
import com.zaltatro.kuikly.pages.lanren.pager.Wallet.data.OrderRecordType
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * The user's order records, one paged list per record type (consumption, recharge), fetched from
 * the server a page at a time; [pageState] is where the last load stands.
 */
class OrderRecordViewModel(private val bridge: LRBridgeModule) {

    /**
     * Observable so the page redraws on each change; the setter is private, but updateState lets
     * the page set it too.
     */
    var pageState by observable(PageStateType.UNLOAD)
        private set

    /** Consumption records. */
    val consumptionOrderList by observableList<OrderItem>()

    /** Recharge records (every type other than consumption). */
    val otherOrderList by observableList<OrderItem>()

    /**
     * A type's next page starts at 1 and moves on only after a successful load.
     */
    private val nextPage = mutableMapOf(OrderRecordType.CONSUMPTION to 1, OrderRecordType.RECHARGE to 1)
    /**
     * Starts true so the first load of each type is allowed; hasMore answers false for a type
     * missing from this map.
     */
    private val more = mutableMapOf(OrderRecordType.CONSUMPTION to true, OrderRecordType.RECHARGE to true)

    fun currentState(): PageStateType = pageState

    fun updateState(state: PageStateType) {
        pageState = state
    }

    fun getOrders(type: OrderRecordType): ObservableList<OrderItem> =
        if (type == OrderRecordType.CONSUMPTION) consumptionOrderList else otherOrderList

    fun getOrderList(type: OrderRecordType): ObservableList<OrderItem> = getOrders(type)

    fun getRecordList(type: OrderRecordType): ObservableList<OrderItem> = getOrders(type)

    fun consumptionOrders(): ObservableList<OrderItem> = consumptionOrderList

    fun rechargeOrders(): ObservableList<OrderItem> = otherOrderList

    fun hasMore(type: OrderRecordType): Boolean = more[type] ?: false

    fun hasNoMore(type: OrderRecordType): Boolean = !hasMore(type)

    /**
     * Loads the first page of [type] ([refresh]) or its next one, filtered by [entityType] and
     * [goodsId] when given; when the server refuses, [pageState] is LOAD_FAILED and what was shown
     * stays (the page loads the other kind after each refresh, catching nothing).
     */
    suspend fun loadOrders(type: OrderRecordType, refresh: Boolean, entityType: Int?, goodsId: Long?) {
        // A refresh always asks for page 1; otherwise the stored next page, or 1 when none is
        // stored.
        val page = if (refresh) 1 else nextPage[type] ?: 1
        pageState = PageStateType.IS_LOADING
        // Only RepException is caught. On failure, nextPage and more stay as they were, so the
        // next try asks for the same page again.
        val (items, hasMorePages) = try {
            request(type, page, entityType, goodsId)
        } catch (_: RepException) {
            pageState = PageStateType.LOAD_FAILED
            return
        }
        val list = getOrders(type)
        // A refresh replaces the shown records with page 1; a later page is appended after them.
        if (refresh) list.diffUpdate(items) else list.addAll(items)
        // For example, a refresh loads page 1 and stores 2, then a load-more asks for 2 and stores
        // 3.
        nextPage[type] = page + 1
        more[type] = hasMorePages
        // Emptiness is checked on the whole list, so an empty later page still ends in
        // LOAD_SUCCESS when earlier records are shown.
        pageState = if (list.isEmpty()) PageStateType.IS_NO_DATA else PageStateType.LOAD_SUCCESS
    }

    private suspend fun request(type: OrderRecordType, page: Int, entityType: Int?, goodsId: Long?): Pair<List<OrderItem>, Boolean> =
        suspendCoroutine { continuation ->
            val target = RequestTarget().apply {
                url = URL
                params["type"] = type.rawValue
                params["pageNum"] = page
                params["pageSize"] = PAGE_SIZE
                // The filters are sent only when given; null leaves the key out.
                entityType?.let { params["entityType"] = it }
                goodsId?.let { params["goodsId"] = it }
            }
            BaseRequest(bridge).withTarget(target).request { rep ->
                if (rep.isSuccess()) {
                    val array = rep.data?.optJSONArray("list")
                    val items = ArrayList<OrderItem>()
                    for (i in 0 until (array?.length() ?: 0)) {
                        // Entries of "list" that are not JSON objects are skipped.
                        array?.optJSONObject(i)?.let { OrderItem.fromJson(it) }?.let { items.add(it) }
                    }
                    // The server's "hasMore" wins; without it, a full page means more. For
                    // example, 20 items gives true and 19 gives false. A reply without data gives
                    // false.
                    val hasMorePages = rep.data?.optBoolean("hasMore", items.size >= PAGE_SIZE) ?: false
                    continuation.resume(items to hasMorePages)
                } else {
                    // The exception carries the reply's status and message, and loadOrders catches
                    // it.
                    continuation.resumeWithException(RepException(rep))
                }
            }
        }

    companion object {
        const val URL = "/yyting/trade/orderRecords"
        const val PAGE_SIZE = 20
    }
}
