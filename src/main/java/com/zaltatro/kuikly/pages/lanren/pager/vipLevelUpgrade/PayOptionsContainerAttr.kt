/*
 * Styles the pay options container with 11 above, nothing below and a white background, rounding
 * only the top corners at radius 12.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import colors.fromHex
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.DivAttr

internal val PayOptionsContainerAttr: DivAttr.() -> Unit = {
    marginTop(11f)
    marginBottom(0f)
    borderRadius(
        topLeft = 12f,
        topRight = 12f,
        bottomLeft = 0f,
        bottomRight = 0f,
    )
    backgroundColor(Color.fromHex("#FFFFFF"))
}
