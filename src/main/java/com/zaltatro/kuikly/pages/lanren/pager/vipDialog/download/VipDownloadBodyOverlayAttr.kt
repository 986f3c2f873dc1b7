/*
 * Styles a full-cover overlay that is absolutely positioned with all four edges at 0, has a
 * semi-transparent fill and has zIndex 9999, so it draws above siblings with lower zIndex.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.DivAttr
import colors.parseColor

internal val VipDownloadBodyOverlayAttr: DivAttr.() -> Unit = {
    absolutePosition()
    top(0f)
    left(0f)
    right(0f)
    bottom(0f)
    backgroundColor(Color.parseColor("#33000000"))
    zIndex(9999)
}
