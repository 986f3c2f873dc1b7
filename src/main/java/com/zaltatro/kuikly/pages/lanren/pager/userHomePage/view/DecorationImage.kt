/*
 * Builds the avatar frame image, whose attributes load the decoration URL captured at
 * construction.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.ImageView

internal class DecorationImage(private val picUrl: String?) : (ImageView) -> Unit {
    override fun invoke(imageView: ImageView) {
        imageView.attr(DecorationPicAttr(picUrl))
    }

}
