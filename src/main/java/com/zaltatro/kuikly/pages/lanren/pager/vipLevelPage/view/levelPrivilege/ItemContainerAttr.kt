/*
 * Shared, stateless container style for every card, with margins 8, 10, 0, 0 and children stacked
 * in a column.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

import com.tencent.kuikly.core.views.DivAttr

/**
 * 特权卡片的容器属性
 */
object ItemContainerAttr : Function1<DivAttr, Unit> {
    override operator fun invoke(attr: DivAttr) {
        attr.margin(8f, 10f, 0f, 0f)
        attr.flexDirectionColumn()
    }
}
