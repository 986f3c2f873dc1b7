/*
 * Sets the more button's reporting element id and params, and the sub title depends on the current
 * tab.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.DtElement

/**
 * “更多”按钮的上报元素及参数
 */
internal class MoreButtonElement(private val page: LRBookshelfFollowPage) : (DtElement) -> Unit {

    override fun invoke(it: DtElement) {
        it.setElementId("more_button")
        it.setParams(
            mapOf(
                "lr_src_title" to "关注",
                "lr_src_sub_title" to if (page.getCurTabIndexOf() == 0) "主播" else "标签"
            )
        )
    }

}
