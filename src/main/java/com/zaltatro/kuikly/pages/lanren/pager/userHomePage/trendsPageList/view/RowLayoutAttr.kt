/*
 * Lays children out in a 20-high row, centered vertically; FolderRowView uses it for its text and
 * icon.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.tencent.kuikly.core.views.DivAttr

internal object RowLayoutAttr : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        attr.height(20f)
        attr.flexDirectionRow()
        attr.alignItemsCenter()
    }
}
