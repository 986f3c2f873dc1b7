/*
 * Styles the level tab list as a horizontal row, 44 high, that takes the remaining space, with no
 * scroll indicator and no bounce.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.views.ListAttr

/**
 * 等级选项列表属性配置
 */
internal object ListAttrBlock : (ListAttr) -> Unit {
    override fun invoke(it: ListAttr) {
        it.flex(1f)
        it.height(44f)
        it.showScrollerIndicator(false)
        it.flexDirectionRow()
        it.bouncesEnable(false)
    }
}
