/*
 * Sets up the back image in two steps: first its layout and source attributes, then its click
 * event.
 */
package com.zaltatro.kuikly.pages.lanren.pager.commonPages

import com.tencent.kuikly.core.views.ImageView

internal class NavigationBarBackImage(private val ctx: NavigationBar) : (ImageView) -> Unit {
    override fun invoke(p1: ImageView) {
        p1.attr(NavigationBarBackImageAttr(ctx))
        p1.event(NavigationBarBackImageEvent)
    }
}
