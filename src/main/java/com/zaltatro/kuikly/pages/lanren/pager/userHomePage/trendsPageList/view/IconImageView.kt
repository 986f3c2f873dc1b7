/*
 * Applies IconAttr to an image and passes the list on, so the icon asset is resolved from the
 * list's pager.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.tencent.kuikly.core.views.ImageView

internal class IconImageView(
    private val list: UserPageTrendsList,
) : (ImageView) -> Unit {
    override fun invoke(image: ImageView) {
        image.attr(IconAttr(list))
    }
}
