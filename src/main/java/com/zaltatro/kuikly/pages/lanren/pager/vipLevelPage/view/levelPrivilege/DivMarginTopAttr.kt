package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

import com.tencent.kuikly.core.views.DivAttr

/**
 * 上边距样式配置
 */
val DivMarginTopAttr: ((DivAttr) -> Unit) = {
    it.marginTop(12f)
}
