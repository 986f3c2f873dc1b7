/*
 * Fills a DtElement with the element id switch_button, position 0, index 0 and a btn_type
 * parameter, the same values SwitchButtonConfig sets.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.zaltatro.kuikly.pages.lanren.DtElement

internal object SortRowConfig : (DtElement) -> Unit {

    override fun invoke(it: DtElement) {
        it.setElementId("switch_button")
        it.setPosition(0)
        it.setIndex(0)
        it.setParams(mapOf("btn_type" to ""))
    }
}
