/*
 * Fixed style for a level suffix: size 10 with dp sizing, and no weight or margin set.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import colors.fromString
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr

internal val VipLevelSuffixAttr: (TextAttr) -> Unit = { node ->
    node.text("")
    node.fontSize(10.0f)
    node.color(Color.fromString(""))
    node.useDpFontSizeDim(true)
}
