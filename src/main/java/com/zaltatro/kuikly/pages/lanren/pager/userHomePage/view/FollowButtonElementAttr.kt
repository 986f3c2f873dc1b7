/*
 * Fills the DtElement for the follow button with a fixed tag, show-count limits and params.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.DtElement

/**
 * 关注按钮元素属性
 */
internal object FollowButtonElementAttr : (DtElement) -> Unit {
    override fun invoke(element: DtElement) {
        element.tag("follow_button")
        element.minShowCount(0)
        element.maxShowCount(0)
        // Constant 1, not read from header.
        element.params(mapOf("lr_follow_status" to 1))
    }
}
