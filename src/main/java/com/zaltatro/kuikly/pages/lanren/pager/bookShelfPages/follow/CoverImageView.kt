/*
 * Applies CoverImageAttr to an image view, so the cover styling is bound to one dynamic.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.ImageView

internal class CoverImageView(private val dynamic: BookshelfDynamic) : (ImageView) -> Unit {
    override fun invoke(image: ImageView) {
        image.attr(CoverImageAttr(dynamic))
    }
}
