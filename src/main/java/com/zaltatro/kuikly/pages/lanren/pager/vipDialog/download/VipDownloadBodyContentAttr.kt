/*
 * Stretches the content div across its parent's cross axis, whatever the parent's alignItems.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.tencent.kuikly.core.views.DivAttr

internal val VipDownloadBodyContentAttr: DivAttr.() -> Unit = {
    alignSelfStretch()
}
