/*
 * Wraps the background decoration image in a small frame. The frame's attributes clip the image,
 * and the image gets the context it needs to read the picture URL.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Image

/**
 * 装饰预览（DivView）— 背景装饰图片
 */
internal class RightsAvatarFrame(private val ctx: AnchorRightsView) : (DivView) -> Unit {
    override fun invoke(divView: DivView) {
        with(divView) {
            attr(RightsAvatarFrameAttr)
            Image(RightsAvatarImage(ctx))
        }
    }
}
