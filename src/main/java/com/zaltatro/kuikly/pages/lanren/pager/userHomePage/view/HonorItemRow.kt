/*
 * Lays out a single row: HonorItemRowAttr styling, text built from anchorInfo (which may be null),
 * a spacer, then the gift list.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.AnchorInfoModel
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.List
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View

internal class HonorItemRow(val anchorInfo: AnchorInfoModel?, val view: UserHeaderView): Function1<DivView, Unit> {
    override fun invoke(div: DivView) {
        div.attr(HonorItemRowAttr)
        div.Text(HonorItemRowText(anchorInfo))
        div.View(HonorItemRowSpacer)
        // The gift list gets the view but not anchorInfo; each of its builders is created either
        // from the view or with no arguments.
        div.List(HonorGiftList(view))
    }

}
