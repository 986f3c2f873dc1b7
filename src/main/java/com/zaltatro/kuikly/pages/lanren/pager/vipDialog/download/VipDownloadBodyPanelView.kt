/*
 * Builds the panel div by applying the panel positioning style block.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.tencent.kuikly.core.views.DivView

internal val VipDownloadBodyPanelView: DivView.() -> Unit = {
    attr(VipDownloadBodyPanelAttr)
}
