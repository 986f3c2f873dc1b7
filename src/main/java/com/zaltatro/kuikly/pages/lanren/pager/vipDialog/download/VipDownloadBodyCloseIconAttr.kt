/*
 * Styles the close icon as a 30 by 30 image aligned to the cross-axis end, inset 30 from the
 * right.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageAttr

internal val VipDownloadBodyCloseIconAttr: ImageAttr.() -> Unit = {
    alignSelfFlexEnd()
    marginRight(30f)
    src(ImageUri.commonAssets("icon_close_dialog.webp"))
    size(30f, 30f)
}
