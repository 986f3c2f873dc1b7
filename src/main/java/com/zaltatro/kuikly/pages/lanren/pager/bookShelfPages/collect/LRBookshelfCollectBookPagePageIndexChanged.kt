package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/**
 * Keeps the tab bar selection in sync with the page list index.
 */
internal class LRBookshelfCollectBookPagePageIndexChanged(
    private val page: LRBookshelfCollectBookPage
) : (Any?) ->Unit {
    override fun invoke(p1: Any?) {
        p1?.let { event ->
            val index = (event as JSONObject).optInt("index")
            page.pageBarRef?.view?.selectTab(index,true)
        }
    }
}
