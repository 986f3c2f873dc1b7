/*
 * Builds the no-data view by applying VipPageBodyNoDataAlignBlock to its attributes.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NoDataView

internal object VipPageBodyNoDataBlock : Function1<NoDataView, Unit> {
    override fun invoke(view: NoDataView) {
        view.attr(VipPageBodyNoDataAlignBlock)
    }
}
