/*
 * Styles each tab item with a 24-unit right gap and content centered on both axes.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.TabItemAttr

internal object TabItemAttrBlock: (TabItemAttr) -> Unit {
    override fun invoke(attr: TabItemAttr) {
        attr.marginRight(24F)
        attr.allCenter()
    }
}
