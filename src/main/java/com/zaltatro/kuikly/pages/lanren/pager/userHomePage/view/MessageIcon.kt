/*
 * Configures the message button's image by applying MessageIconAttr with the shared header
 * context.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.ImageView

/**
 * MessageIcon - 原 Image 块
 */
internal class MessageIcon(
    private val ctx: UserHeaderView
) : Function1<ImageView, Unit> {
    override fun invoke(image: ImageView) {
        image.attr(MessageIconAttr(ctx))
    }
}
