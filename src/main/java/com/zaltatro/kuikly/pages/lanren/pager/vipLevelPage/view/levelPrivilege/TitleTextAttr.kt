/*
 * Styles the section title with the view's privilegeTitle as text, font size 18 via applyFontSize,
 * line height 26 and a 12 left inset.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

import colorutils.parseColor
import com.zaltatro.kuikly.pages.lanren.common.applyFontSize
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr

/**
 * 标题文本样式配置类
 */
class TitleTextAttr(
    private val ctx: VipLevelPrivilegeView
) : ((TextAttr) -> Unit) {
    override fun invoke(attr: TextAttr) {
        // titleColor is a color string parsed with parseColor, the same value PrivilegeItemAttr
        // passes to each item.
        attr.apply {
            marginLeft(12f)
            // 设置文本内容
            text(ctx.privilegeTitle)
            // 设置字体样式
            applyFontSize(18f)
            // 设置文本颜色
            color(Color.parseColor(ctx.attr.titleColor))
            // 设置行高
            lineHeight(26f)
        }
    }
}
