/*
 * Flex-1 row that pushes its children to the row's end, centred vertically.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.alltags

import com.tencent.kuikly.core.views.DivAttr

internal val SearchFillerAttr: DivAttr.() -> Unit = {
    flex(1f)
    flexDirectionRow()
    justifyContentFlexEnd()
    alignItemsCenter()
}
