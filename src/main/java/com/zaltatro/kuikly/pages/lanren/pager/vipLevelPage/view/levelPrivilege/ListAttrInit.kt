package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

import com.tencent.kuikly.core.layout.FlexDirection
import com.tencent.kuikly.core.views.ListAttr

/**
 * 列表样式配置函数
 */
val ListAttrInit: ((ListAttr) -> Unit) = {
    it.height(98f)
    it.flexDirection(FlexDirection.ROW)
    it.showScrollerIndicator(false)
}
