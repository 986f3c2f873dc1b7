/*
 * Styles an item cover as a 76 by 76 image with corner radius 10, loading coverUrl and showing the
 * bundled default cover as placeholder.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem2
import com.tencent.kuikly.core.views.ImageAttr

internal class ItemCoverAttr(private val item: LabelItem2) : (ImageAttr) -> Unit {

    override fun invoke(it: ImageAttr) {
        it.width(76f)
        it.height(76f)
        it.borderRadius(10f)
        it.src(item.coverUrl)
        it.placeholderSrc("assets://common/cover_default.webp")
    }
}
