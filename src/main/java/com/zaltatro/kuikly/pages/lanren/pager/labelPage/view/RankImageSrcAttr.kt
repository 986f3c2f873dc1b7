/*
 * Draws the cover at 65 by 65 with corners of radius 8 and loads item.coverUrl. A bundled asset is
 * set as the placeholder source.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.RankingItem
import com.tencent.kuikly.core.views.ImageAttr

internal class RankImageSrcAttr(private val item: RankingItem) : (ImageAttr) -> Unit {
    override fun invoke(attr: ImageAttr) {
        attr.width(65f)
        attr.height(65f)
        attr.borderRadius(8f)
        attr.src(item.coverUrl)
        attr.placeholderSrc("assets://common/cover_default.webp")
    }
}
