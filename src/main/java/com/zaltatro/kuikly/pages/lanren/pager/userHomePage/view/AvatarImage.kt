/*
 * Configures an image by applying an AvatarImageAttr built from the same view, and holds no state
 * of its own.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.ImageView

class AvatarImage(
    private val view: AnchorRightsView
) : Function1<ImageView, Unit> {
    override fun invoke(image: ImageView) {
        image.attr(AvatarImageAttr(view))
    }
}
