package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.DivAttr
import sn.ThemeColors

/**
 * 关注按钮背景样式属性委托（响应式样式）
 * 
 * 功能：
 * - 根据 follow 状态动态设置背景样式
 * - 已关注状态：灰色背景 (#FFD0D0D0)
 * - 未关注状态：主题关注按钮颜色
 * - 宽度 60px，高度 27px
 * - 圆角半径 13.5px（胶囊形状）
 * 
 * @property ctx 父页面实例，用于读取 follow 状态（响应式）
 */
internal class LabelHomeFollowBgAttr(private val ctx: LabelHomePage) :  (DivAttr) -> Unit {
    override fun invoke(it: DivAttr) {
        // 根据关注状态设置不同的背景颜色
        if (ctx.readFollow()) {
            // 已关注：灰色背景
            it.backgroundColor(Color(0xFFD0D0D0L))

        }else {
            // 未关注：使用主题关注按钮颜色
            it.backgroundColor(ThemeColors.followButton())
        }
        it.width(60f)  // 宽度 60px
        it.height(27f)  // 高度 27px
        it.alignItemsCenter()  // 内容垂直居中
        it.justifyContentCenter()  // 内容水平居中
        it.borderRadius(13.5f)  // 圆角半径 13.5px（胶囊形状）

    }
}
