/*
 * Sets the follow icon to a 16x16 page asset.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.base.assetPath
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageAttr

/**
 * FollowIconAttr - 原 attr 块
 */
internal class FollowIconAttr(
    private val ctx: UserHeaderView
) : Function1<ImageAttr, Unit> {
    override fun invoke(attr: ImageAttr) {
        attr.size(16f, 16f)
        // The file name goes through assetPath together with ctx.isDarkMode, so the resolved path
        // depends on the header's dark-mode flag.
        attr.src(
            ImageUri.pageAssets(
                "icon_attention_already.webp".assetPath(ctx.isDarkMode)
            )
        )
    }
}
