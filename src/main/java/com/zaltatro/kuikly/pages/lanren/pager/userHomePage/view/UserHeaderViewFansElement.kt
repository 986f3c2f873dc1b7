/*
 * Tags a DtElement with the id fans_detail; UserHeaderViewFansRowAttr attaches it to the fans row.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.DtElement

internal object UserHeaderViewFansElement : (DtElement) -> Unit {
    override fun invoke(element: DtElement) {
        element.elementId("fans_detail")
    }
}
