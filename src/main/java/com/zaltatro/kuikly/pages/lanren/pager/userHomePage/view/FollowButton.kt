/*
 * Builds the follow button: styling and click handling from header, then a white plus icon
 * followed by the 关注 label.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text

/**
 * 关注按钮
 */
internal class FollowButton(private val header: UserHeaderView) : Function1<DivView, Unit> {
    override fun invoke(view: DivView) {
        view.attr(FollowButtonAttr)
        // Clicks go to FollowButtonEvent, which forwards them to header's clickFollow callback.
        view.event(FollowButtonEvent(header))

        // 白色+号
        view.Image(FollowIcon)

        // "关注" 文本
        view.Text(FollowText)
    }
}
