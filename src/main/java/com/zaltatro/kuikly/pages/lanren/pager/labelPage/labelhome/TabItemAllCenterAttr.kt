/*
 * Centers a tab item's content on both axes; TabItemBuilder applies it to each tab.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.views.TabItemAttr

internal object TabItemAllCenterAttr : (TabItemAttr) -> Unit {
    override fun invoke(p1: TabItemAttr) {
        p1.allCenter()
    }
}
