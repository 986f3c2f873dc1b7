/*
 * Row style for labels: a horizontal layout 30 high, set 8 below whatever precedes it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.DivAttr

internal object LabelRowAttr : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        attr.height(30f)
        attr.flexDirectionRow()
        attr.marginTop(8f)
    }
}
