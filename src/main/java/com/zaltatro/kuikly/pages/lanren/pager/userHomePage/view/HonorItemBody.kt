/*
 * Builds the body of a single honor item: styling first, then a spacer, an image built from
 * anchorInfo, and a row with text and the gift list, in that child order.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.AnchorInfoModel
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.View

internal class HonorItemBody(val anchorInfo: AnchorInfoModel?, val view: UserHeaderView): Function1<DivView, Unit> {
    override fun invoke(div: DivView) {
        div.attr(HonorItemAttr)
        // The spacer comes before the image in child order.
        div.View(HonorItemSpacer)
        div.Image(HonorItemImage(anchorInfo))
        div.View(HonorItemRow(anchorInfo, view))
    }

}
