/*
 * Builds each entry of the pay type loop: the loop passes a PayType with its index and position,
 * and it renders an indexed item set up by PayOptionItemInit with the item, popup and index.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.model.PayType
import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.views.renderIndexedItem
import com.tencent.kuikly.core.directives.LoopDirectivesView

internal class PayOptionLoopInit(
    private val view: VipDownloadPopupView
) : Function4<LoopDirectivesView<PayType>, PayType, Int, Int, Unit> {
    override fun invoke(
        vforIndex: LoopDirectivesView<PayType>,
        item: PayType,
        index: Int,
        position: Int
    ) {
        vforIndex.renderIndexedItem(
            PayOptionItemInit(
                item,
                view,
                index
            )
        )
    }
}
