/*
 * Styles a dynamic's cover as a 64 by 64 image with rounded corners and a bundled placeholder.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.utils.ImageUrlHelper
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageAttr

internal class CoverImageAttr(private val dynamic: BookshelfDynamic) : (ImageAttr) -> Unit {
    override fun invoke(attr: ImageAttr) {
        // A null cover URL becomes an empty string before resizing, and the fetched size of 326 is
        // larger than the drawn 64.
        attr.src(ImageUrlHelper.resizeUrl(dynamic.coverUrl() ?: "", 326, 326))
        attr.size(64f, 64f)
        attr.borderRadius(4f)
        attr.placeholderSrc(ImageUri.commonAssets("cover_default.webp").toUrl("common"))
    }
}
