/*
 * Handles a tap on a label page's follow button. A user who is missing or logged out is marked as
 * having tapped follow and sent to the login page. Otherwise the follow request for the label
 * starts, and the page's loading flag makes repeat taps do nothing while a request is pending.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.zaltatro.kuikly.pages.lanren.data.user.UserManager
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.tencent.kuikly.core.base.event.ClickParams

/**
 * 关注操作点击事件处理器
 * 
 * 功能：
 * 1. 检查用户登录状态
 *    - 未登录时跳转到登录页面
 * 2. 防止重复请求（检查 loading 状态）
 * 3. 调用添加关注接口
 * 
 * @property ctx 父页面实例，用于访问和修改页面状态
 */
internal class LabelHomeFollowClickHandler(private val ctx: LabelHomePage) : (ClickParams) -> Unit {
    override fun invoke(it: ClickParams) {
        // 检查用户登录状态
        val userManager = UserManager.getInstance()
        // A null result from UserManager.getInstance() counts the same as being logged out.
        if (userManager == null || !userManager.isLogin()) {
            // 用户未登录，跳转到登录页面
            LogUtils.log("LabelHomePage", "用户未登录，跳转登录页面")
            // 记录已点击关注
            ctx.callSetCilkFollow(true)
            PageContextHelper.pageContext(ctx).navigate(PT.OUTSIDE_JUMP_LOGIN)
            // Returning here means neither the loading flag nor the follow request is touched for
            // logged-out users.
            return
        }
        
        // 获取标签 ID
        val labelId = ctx.readLabelDetail()?.id() ?: 0
        
        // 防止重复请求
        if (ctx.readLoading()) return
        
        // 设置加载状态
        ctx.callSetLoading(true)
        
        // 调用添加关注接口
        ctx.callAddFollow(labelId)
    }
}
