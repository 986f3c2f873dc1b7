/*
 * Div attribute block that centres content, zeroes both side margins and fixes the height at 300.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.tencent.kuikly.core.views.DivAttr

internal val CenteredDivAttr: DivAttr.() -> Unit = {
    allCenter()
    marginLeft(0f)
    marginRight(0f)
    height(300f)
}
