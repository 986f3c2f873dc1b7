/*
 * Builds the more-button icon image and leaves its size and tab-dependent source to IconImageAttr.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.ImageView

internal class IconImageBuilder(private val page: LRBookshelfFollowPage) : (ImageView) -> Unit {
    override fun invoke(v: ImageView) {
        v.attr(IconImageAttr(page))
    }
}
