/*
 * Lays out the more-button icon and label as a centered horizontal row.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.DivAttr

internal class IconRowAttr : (DivAttr) -> Unit {

    override fun invoke(v: DivAttr) {
        v.flexDirectionRow()
        v.allCenter()
    }

}
