/*
 * Builds the loading block by applying its sizing style, then placing an LRLoadingView that is
 * configured by its own block.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.zaltatro.kuikly.pages.lanren.common.others.LRLoadingView
import com.tencent.kuikly.core.views.DivView

internal val VipDownloadBodyLoadingContainer: DivView.() -> Unit = {
    attr(VipDownloadBodyLoadingAttr)
    LRLoadingView(VipDownloadBodyLoadingView)
}
