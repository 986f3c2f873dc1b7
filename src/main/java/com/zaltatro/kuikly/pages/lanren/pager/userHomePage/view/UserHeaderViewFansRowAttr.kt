/*
 * Lays out the fans row horizontally, packed at the start and centered on the cross axis. It also
 * tags the row with the fans_detail element through UserHeaderViewFansElement.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.dtElement
import com.tencent.kuikly.core.layout.FlexAlign
import com.tencent.kuikly.core.views.DivAttr

internal object UserHeaderViewFansRowAttr : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        attr.flexDirectionRow()
        attr.justifyContentFlexStart()
        attr.alignItems(FlexAlign.CENTER)
        attr.dtElement(UserHeaderViewFansElement)
    }
}
