/*
 * Sets the reporting id medal_detail on the medal row's DtElement.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.DtElement

internal object MedalDtElement : (DtElement) -> Unit {
    override fun invoke(element: DtElement) {
        element.reportId("medal_detail")
    }
}
