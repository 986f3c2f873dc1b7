/*
 * Places the cover absolutely at the right edge, 36 points above its parent, with a size of 158 by
 * 99. Its source is read from the popup's page parameters each time the block runs.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.views.VipDownloadCoverAttr

internal class VipDownloadCoverAttrBlock(
    private val view: VipDownloadPopupView,
) : Function1<VipDownloadCoverAttr, Unit> {
    override fun invoke(attr: VipDownloadCoverAttr) {
        with(attr) {
            positionAbsolute()
            top(-36f)
            right(0f)
            width(158f)
            height(99f)
            setCover(view.pageParams.cover)
        }
    }
}
