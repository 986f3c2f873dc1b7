/*
 * Lays out the medal row horizontally, packed to the start and centred on the cross axis, and tags
 * it for reporting through MedalDtElement.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.dtElement
import com.tencent.kuikly.core.layout.FlexAlign
import com.tencent.kuikly.core.views.DivAttr

internal object MedalDivAttr : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        attr.flexDirectionRow()
        attr.justifyContentFlexStart()
        attr.alignItems(FlexAlign.CENTER)
        attr.dtElement(MedalDtElement)
    }
}
