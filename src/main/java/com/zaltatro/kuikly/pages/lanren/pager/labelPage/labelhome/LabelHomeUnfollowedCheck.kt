package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

/**
 * 未关注状态检查（响应式）
 * 
 * 功能：
 * - 检查用户是否未关注该标签
 * - 返回 true 表示未关注，false 表示已关注
 * 
 * @property ctx 父页面实例，用于读取 follow 状态（响应式）
 */
internal class LabelHomeUnfollowedCheck(private val ctx: LabelHomePage) : () -> Boolean {
    override fun invoke(): Boolean {
        // 返回未关注状态（非关注状态）
        return !ctx.readFollow()
    }
}
