/*
 * Gives every tab item 10 of margin on each side, so neighbouring tabs sit 20 apart, and centers
 * the tab's content.
 */
package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage

import com.tencent.kuikly.core.views.TabItemAttr

/**
 * /**
 *   Tab项布局属性
 *
 *   功能：
 *   • 设置左右间距10px
 *   • 居中对齐所有子元素
 *   • 应用于所有Tab项
 * */
 */
internal object TabItemLayoutAttr : (TabItemAttr) -> Unit {
    override fun invoke(attr: TabItemAttr) {
        attr.marginLeft(10f)
        attr.marginRight(10f)
        attr.allCenter()
    }
}
