/*
 * Sets the reporting id follow_detail on the attention row's DtElement.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.DtElement

internal object AttentionDtElement : (DtElement) -> Unit {
    override fun invoke(element: DtElement) {
        element.reportId("follow_detail")
    }
}
