/*
 * Styles the avatar as a 20 by 20 image; radius 10 is half the side, which makes it a circle, and
 * a margin of 6 separates it from the next element.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageAttr

internal class DynamicItemAvatarAttr(
    private val dynamic: BookshelfDynamic,
) : (ImageAttr) -> Unit {
    override fun invoke(img: ImageAttr) {
        img.size(20f, 20f)
        // A null avatarUrl is passed as an empty string rather than null.
        img.src(dynamic.avatarUrl ?: "")
        img.marginRight(6f)
        img.borderRadius(10f)
        img.placeholderSrc(ImageUri.commonAssets("default_avatar.webp").toUrl("common"))
    }
}
