/*
 * Stateless row layout shared as one object: top margin 5, flex 1, horizontal direction and
 * space-around spacing.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.views.DivAttr

internal object FilterRowAttr : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        attr.margin(top = 5f)
        attr.flex(1f)
        attr.flexDirectionRow()
        attr.justifyContentSpaceAround()
    }
}
