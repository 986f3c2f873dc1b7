/*
 * Styles an ImageView with RightsAvatarImageAttr and passes along the context that holds the
 * background decoration.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.ImageView

internal class RightsAvatarImage(private val ctx: AnchorRightsView) : (ImageView) -> Unit {
    override fun invoke(imageView: ImageView) {
        imageView.attr(RightsAvatarImageAttr(ctx))
    }
}
