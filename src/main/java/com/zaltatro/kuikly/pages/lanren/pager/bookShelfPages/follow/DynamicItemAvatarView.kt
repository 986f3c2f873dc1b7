/*
 * Applies DynamicItemAvatarAttr to an image view, binding the avatar style to the given dynamic.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.ImageView

internal class DynamicItemAvatarView(
    private val dynamic: BookshelfDynamic,
) : (ImageView) -> Unit {
    override fun invoke(img: ImageView) {
        img.attr(DynamicItemAvatarAttr(dynamic = dynamic))
    }
}
