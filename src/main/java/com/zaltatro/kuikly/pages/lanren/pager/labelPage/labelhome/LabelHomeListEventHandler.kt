package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.views.ListEvent

/**
 * 列表事件处理器
 * 
 * 功能：
 * - 监听列表滚动事件
 * - 委托给滚动处理器处理具体的滚动逻辑
 * 
 * @property ctx 父页面实例，用于传递给滚动处理器
 */
internal class LabelHomeListEventHandler(private val ctx: LabelHomePage) : (ListEvent) -> Unit {

    /**
     * 处理列表事件
     * 
     * @param it 列表事件对象
     */
    override fun invoke(it: ListEvent) {
        // 监听滚动事件
        it.scroll(LabelHomeScrollHandler(ctx))
    }
}
