/*
 * Styles the comparison grid container as a wrapping row 145 high, inset 12 on each side so its
 * width is page width minus 24, with space-between spreading the items across it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

import com.tencent.kuikly.core.views.DivAttr

/**
 * 特权列表容器样式配置类
 */
class PrivilegeListAttr(
    private val ctx: VipLevelPrivilegeView
) : ((DivAttr) -> Unit) {
    override fun invoke(attr: DivAttr) {
        attr.apply {
            // 设置左边距
            marginLeft(12f)
            marginRight(12f)
            // 设置宽度
            width(ctx.pagerData.pageViewWidth - 24f)
            // 设置高度
            height(145f)
            // 设置为水平排列
            flexDirectionRow()
            // 启用换行
            flexWrapWrap()
            // 设置为两端对齐
            justifyContentSpaceBetween()
        }
    }
}
