/*
 * Gives each folder row a fixed layout: 102 high with 12 padding, children placed in a row,
 * stretched to full height and pushed to both ends.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.tencent.kuikly.core.views.DivAttr

object FolderItemAttr : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        attr.height(102f)
        attr.padding(12f)
        attr.flexDirectionRow()
        attr.alignItemsStretch()
        attr.justifyContentSpaceBetween()
    }
}
