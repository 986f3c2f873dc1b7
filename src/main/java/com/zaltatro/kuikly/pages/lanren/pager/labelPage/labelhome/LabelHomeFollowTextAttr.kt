package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr
import sn.colorOf

/**
 * 关注按钮文本样式属性委托（响应式文本）
 * 
 * 功能：
 * - 根据 follow 状态动态设置按钮文本
 * - 已关注状态：显示 ""
 * - 未关注状态：显示 ""
 * - 字体大小 13px
 * - 颜色从主题颜色获取
 * 
 * @property ctx 父页面实例，用于读取 follow 状态（响应式）
 */
internal class LabelHomeFollowTextAttr(private val ctx: LabelHomePage) :  (TextAttr) -> Unit {
    override fun invoke(it: TextAttr) {
        // 根据关注状态设置按钮文本
        if (!ctx.readFollow()) {
            // 未关注状态：显示 ""
            it.text("")
        } else {
            // 已关注状态：显示 ""
            it.text("")
        }
        it.fontSize(13f)  // 字体大小 13px
        it.color(Color.colorOf(""))  // 文本颜色
    }
}
