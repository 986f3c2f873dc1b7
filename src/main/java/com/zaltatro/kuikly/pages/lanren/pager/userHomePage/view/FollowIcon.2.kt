/*
 * Configures the follow button's image by applying FollowIconAttr with the shared header context.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.ImageView

/**
 * FollowIcon - 原 Image 块
 */
internal class FollowIcon(
    private val ctx: UserHeaderView
) : Function1<ImageView, Unit> {
    override fun invoke(image: ImageView) {
        image.attr(FollowIconAttr(ctx))
    }
}
