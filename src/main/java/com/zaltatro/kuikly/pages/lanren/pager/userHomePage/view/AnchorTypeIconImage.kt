/*
 * Builds the anchor-type icon image by applying AnchorTypeIconAttr, which reads the icon path from
 * the same UserHeaderView.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.ImageView

internal class AnchorTypeIconImage(private val view: UserHeaderView) : Function1<ImageView, Unit> {

    override fun invoke(it: ImageView) {
        it.attr(AnchorTypeIconAttr(view))
    }
}
