package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

/**
 * 加载状态检查（响应式）
 * 
 * 功能：
 * - 返回 true 表示未处于加载中，false 表示正在加载
 * 
 * @property ctx 父页面实例，用于读取 isLoading 状态（响应式）
 */
internal class LabelHomeFollowEnabledCheck(private val ctx: LabelHomePage) : () -> Boolean {
    override fun invoke(): Boolean {
        // 返回是否未处于加载状态
        return !ctx.readLoading()
    }
}
