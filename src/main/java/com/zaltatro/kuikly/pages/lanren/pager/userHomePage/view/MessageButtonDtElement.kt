/*
 * Tags the message button for tracking with only an element name, without the index, type and
 * params that the follow button sets.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.DtElement

/**
 * MessageButtonDtElement - 原 dtElement 块
 */
internal object MessageButtonDtElement : Function1<DtElement, Unit> {
    override fun invoke(element: DtElement) {
        element.elementName("send_message")
    }
}
