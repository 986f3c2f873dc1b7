/*
 * Div attribute block that stretches the div along its parent's cross axis.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.tencent.kuikly.core.views.DivAttr

internal val StretchDivAttr: DivAttr.() -> Unit = {
    alignSelfStretch()
}
