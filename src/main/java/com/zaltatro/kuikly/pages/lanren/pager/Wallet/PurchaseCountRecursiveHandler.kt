/*
 * Handles each later page of the purchase query. It adds that page's positive ids to the set
 * shared with earlier pages and publishes the set size after every page. A page of 20 or more
 * items launches a load of pageIndex + 1, while a shorter, empty or missing list ends the chain.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet

import com.tencent.kuikly.core.coroutines.GlobalScope
import com.tencent.kuikly.core.coroutines.launch
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/**
 * 钱包页 - 已购数量接口返回（递归分页）
 * 职责：解析后续页，累加唯一 id 并更新已购数量；当某页不足 20 条停止递归。
 */
internal class PurchaseCountRecursiveHandler(
    private val allIds: MutableSet<Long>,
    private val page: WalletPage,
    private val pageIndex: Int,
) : (JSONObject?) -> Unit {
    override fun invoke(json: JSONObject?) {
        // A null or failed response stops the chain without updating the count.
        if (json?.optInt("status", -1) != 0) return
        val pageData = json
        val list = pageData.optJSONArray("list")
        if (list != null && list.length() > 0) {
            for (i in 0 until list.length()) {
                val item = list.optJSONObject(i)
                val id = item?.optLong("id") ?: 0L
                if (id > 0) allIds.add(id)
            }
            WalletPage.setPurchaseCountOf(page, allIds.size)
            if (list.length() >= 20) {
                GlobalScope.launch {
                    WalletPage.loadPurchaseCountRecursiveOf(page, pageIndex + 1, allIds)
                }
            } else {
                WalletPage.setPurchaseCountOf(page, allIds.size)
            }
        } else {
            WalletPage.setPurchaseCountOf(page, allIds.size)
        }
    }
}
