/*
 * Styles the popup title with fixed text, weight 600, size 18 and line height 25. That line height
 * leaves 7 units beyond the font size.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import colors.hexColor
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr

internal object VipLevelUpgradeTitleAttr : (TextAttr) -> Unit {
    override fun invoke(attr: TextAttr) {
        attr.text("直升解锁V5会员")
        attr.fontWeight600()
        attr.fontSize(18.0f)
        attr.color(Color.hexColor("#000000"))
        attr.lineHeight(25.0f)
    }
}
