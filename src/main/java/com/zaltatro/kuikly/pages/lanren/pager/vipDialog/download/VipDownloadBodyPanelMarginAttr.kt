/*
 * Adds a 46 top margin, kept as a block separate from the panel's positioning.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.tencent.kuikly.core.views.DivAttr

internal val VipDownloadBodyPanelMarginAttr: DivAttr.() -> Unit = {
    marginTop(46f)
}
