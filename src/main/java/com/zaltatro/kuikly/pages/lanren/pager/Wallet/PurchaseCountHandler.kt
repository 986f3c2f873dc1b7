/*
 * Turns the first page of the purchase query into the wallet page's purchase count. It uses the
 * first positive value among total, count and totalNum. Failing those, it counts the distinct
 * positive ids in list. When that page holds 20 or more items, it launches a coroutine that loads
 * page 2 with the same id set, so later pages add to it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet

import com.tencent.kuikly.core.coroutines.GlobalScope
import com.tencent.kuikly.core.coroutines.launch
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/**
 * 钱包页 - 已购数量接口返回（第一页）
 * 职责：解析总量字段（total/count/totalNum）或列表中的唯一 id 数；
 *      若列表长度 >= 20 则从第 2 页起递归拉取后续页合并统计。
 */
internal class PurchaseCountHandler(private val page: WalletPage) : (JSONObject?) -> Unit {
    override fun invoke(json: JSONObject?) {
        // A null response, or any status other than 0, leaves the count untouched.
        if (json?.optInt("status", -1) != 0) return
        val pageData = json
        val total = pageData.optInt("total", -1)
        val count = pageData.optInt("count", -1)
        val totalNum = pageData.optInt("totalNum", -1)
        if (total > 0) {
            WalletPage.setPurchaseCountOf(page, total)
            return
        }
        if (count > 0) {
            WalletPage.setPurchaseCountOf(page, count)
            return
        }
        if (totalNum > 0) {
            WalletPage.setPurchaseCountOf(page, totalNum)
            return
        }
        val list = pageData.optJSONArray("list")
        if (list != null && list.length() > 0) {
            val uniqueIds = mutableSetOf<Long>()
            for (i in 0 until list.length()) {
                val item = list.optJSONObject(i)
                // Missing items or ids become 0 and are skipped, so duplicates and invalid entries
                // do not raise the count; for example, ids 5, 5, 0 and 9 give 2.
                val id = item?.optLong("id") ?: 0L
                if (id > 0) uniqueIds.add(id)
            }
            WalletPage.setPurchaseCountOf(page, uniqueIds.size)
            if (list.length() >= 20) {
                GlobalScope.launch {
                    WalletPage.loadPurchaseCountRecursiveOf(page, 2, uniqueIds)
                }
            }
            return
        }
        // 列表为空时置 0
        WalletPage.setPurchaseCountOf(page, 0)
    }
}
