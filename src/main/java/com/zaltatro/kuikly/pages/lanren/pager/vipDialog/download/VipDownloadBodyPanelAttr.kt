/*
 * Positions the panel absolutely, starting 100 below the parent's top and stretching to its left,
 * right and bottom edges, on an opaque background.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.DivAttr
import colors.parseColor

internal val VipDownloadBodyPanelAttr: DivAttr.() -> Unit = {
    absolutePosition()
    top(100f)
    left(0f)
    right(0f)
    bottom(0f)
    backgroundColor(Color.parseColor("#FFFFFF"))
}
