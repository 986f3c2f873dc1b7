/*
 * Assembles the follow button: it applies the container style and click handler, then adds an icon
 * followed by a text label, so the label sits after the icon.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text

/**
 * FollowButtonView - 原 View 块
 */
internal class FollowButtonView(
    private val ctx: UserHeaderView
) : Function1<DivView, Unit> {
    override fun invoke(view: DivView) {
        view.apply {
            attr(FollowButtonAttr(ctx))
            event(FollowEvent(ctx))
            Image(FollowIcon(ctx))
            Text(FollowText)
        }
    }
}
