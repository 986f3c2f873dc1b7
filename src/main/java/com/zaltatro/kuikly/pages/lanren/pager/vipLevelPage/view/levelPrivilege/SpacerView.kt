package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

import com.tencent.kuikly.core.views.DivView

/**
 * 间隔视图函数
 */
val SpacerView: (DivView.() -> Unit) = {
    attr(SpacerAttr)
}
