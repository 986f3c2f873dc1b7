package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.views.DivEvent

/**
 * 关注按钮事件处理器构建器
 * 
 * 功能：
 * - 绑定关注按钮点击事件
 * - 委托给 LabelHomeFollowClickHandler 处理具体逻辑
 * 
 * @property ctx 父页面实例
 */
internal class LabelHomeFollowEventHandler(private val ctx: LabelHomePage) : (DivEvent) -> Unit {
    override fun invoke(it: DivEvent) {
        // 绑定关注按钮点击事件
        it.click(LabelHomeFollowClickHandler(ctx))
    }
}
