/*
 * Centers the loading indicator inside a block 300 tall with zero side margins.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.tencent.kuikly.core.views.DivAttr

internal val VipDownloadBodyLoadingAttr: DivAttr.() -> Unit = {
    allCenter()
    marginLeft(0f)
    marginRight(0f)
    height(300f)
}
