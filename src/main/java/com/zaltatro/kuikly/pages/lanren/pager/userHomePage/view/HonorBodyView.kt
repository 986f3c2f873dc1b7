/*
 * Builds the honor dialog's body: it applies HonorBodyAttr, then adds the item body and, after it
 * in child order, the close button.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.AnchorInfoModel
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.View

internal class HonorBodyView(val anchorInfo: AnchorInfoModel?, val view: UserHeaderView): Function1<DivView, Unit> {
    override fun invoke(div: DivView) {
        div.attr(HonorBodyAttr)

        div.View(HonorItemBody(anchorInfo, view))
        div.View(HonorCloseView(view))
    }

}
