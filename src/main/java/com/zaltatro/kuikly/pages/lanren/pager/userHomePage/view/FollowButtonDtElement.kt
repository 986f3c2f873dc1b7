/*
 * Fills the follow button's tracking element with a fixed name, index 0, type 0 and a
 * follow-status param of 0.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.DtElement

/**
 * FollowButtonDtElement - 原 dtElement 块
 */
internal object FollowButtonDtElement : Function1<DtElement, Unit> {
    override fun invoke(element: DtElement) {
        element.elementName("follow_button")
        element.index(0)
        element.type(0)
        element.params(mapOf("lr_follow_status" to 0))
    }
}
