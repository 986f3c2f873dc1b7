/*
 * Styles a 6 by 9 arrow image, set 5 from its left neighbour, that loads a LabelHomePage page
 * asset with a shared cover image as placeholder.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageAttr

internal object ArrowImageAttr : Function1<ImageAttr, Unit> {
    override fun invoke(attr: ImageAttr) {
        attr.width(6f)
        attr.height(9f)
        attr.margin(left = 5f)
        attr.src(ImageUri.pageAssets("icon_more_arrow.webp").toUrl("LabelHomePage"))
        attr.placeholderSrc("assets://common/cover_default.webp")
    }
}
