/*
 * Gives each tab item 8 of margin on the left and right and centres its content.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.ranking

import com.tencent.kuikly.core.views.TabItemAttr

internal object TabItemLayout : (TabItemAttr) -> Unit {
    override fun invoke(label: TabItemAttr) {
        label.marginLeft(8f)
        label.marginRight(8f)
        label.allCenter()
    }
}
