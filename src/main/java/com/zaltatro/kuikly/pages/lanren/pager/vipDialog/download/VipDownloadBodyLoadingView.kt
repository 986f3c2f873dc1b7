/*
 * Configures the LRLoadingView by applying the loading-text attribute block to it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.zaltatro.kuikly.pages.lanren.common.others.LRLoadingView

internal val VipDownloadBodyLoadingView: LRLoadingView.() -> Unit = {
    attr(VipDownloadBodyLoadingTextAttr)
}
