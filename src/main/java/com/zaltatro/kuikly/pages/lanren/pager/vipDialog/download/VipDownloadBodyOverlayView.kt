/*
 * Builds the overlay div by applying only the overlay style block.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.tencent.kuikly.core.views.DivView

internal val VipDownloadBodyOverlayView: DivView.() -> Unit = {
    attr(VipDownloadBodyOverlayAttr)
}
