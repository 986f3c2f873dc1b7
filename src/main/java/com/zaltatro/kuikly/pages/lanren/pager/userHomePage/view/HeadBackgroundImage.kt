/*
 * Applies the header background attributes to an image, forwarding the navigation bar height used
 * for its upward offset.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.ImageView

internal class HeadBackgroundImage(
    private val navigationBarHeight: Float
) : (ImageView) -> Unit {
    override fun invoke(imageView: ImageView) {
        imageView.attr(HeadBackgroundAttr(navigationBarHeight = navigationBarHeight))
    }
}
