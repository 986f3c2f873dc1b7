/*
 * Lays out the attention row horizontally, packed to the start and centred on the cross axis, and
 * tags it for reporting through AttentionDtElement.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.dtElement
import com.tencent.kuikly.core.layout.FlexAlign
import com.tencent.kuikly.core.views.DivAttr

internal object AttentionDivAttr : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        attr.flexDirectionRow()
        attr.justifyContentFlexStart()
        attr.alignItems(FlexAlign.CENTER)
        attr.dtElement(AttentionDtElement)
    }
}
