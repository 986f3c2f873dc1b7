/*
 * Handles the PageList index-changed event by writing the new page index into page.pendingIndex.
 */
package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/**
 *   PageList页面索引变化处理器：同步当前索引
 *
 *   功能：
 *   • 追踪切换后的页面索引
 * */
internal class PageIndexChangedHandler(
    private val page: ListeningListPage  /** 页面实例引用 */
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {  /** 事件数据，包含index字段 */
        // Null event data is skipped; otherwise the data is cast to JSONObject, and a missing
        // "index" falls back to optInt's default.
        value?.let {
            page.pendingIndex = (it as JSONObject).optInt("index")
        }
    }
}
