/*
 * Stacks the name column's children vertically with items aligned to the start, indents it 12 from
 * the left, and centers it on its parent's cross axis.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.layout.FlexAlign
import com.tencent.kuikly.core.views.DivAttr

internal object NameColumnAttr : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        attr.flexDirectionColumn()
        attr.marginLeft(12f)
        attr.alignSelf(FlexAlign.CENTER)
        attr.alignItems(FlexAlign.FLEX_START)
    }
}
