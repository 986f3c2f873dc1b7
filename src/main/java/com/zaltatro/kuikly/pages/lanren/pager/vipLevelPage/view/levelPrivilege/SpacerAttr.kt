/*
 * A fixed 12 by 98 gap, whose height matches the 98-high card list.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

import com.tencent.kuikly.core.views.DivAttr

/**
 * 间隔视图样式配置
 */
val SpacerAttr: ((DivAttr) -> Unit) = { attr ->
    attr.apply {
        // 设置宽度
        width(12f)
        height(98f)
    }
}
