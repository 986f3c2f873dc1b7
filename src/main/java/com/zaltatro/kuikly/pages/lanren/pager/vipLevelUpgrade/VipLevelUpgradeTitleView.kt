/*
 * Applies VipLevelUpgradeTitleAttr to a text view; all of the title's text and styling come from
 * that object.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.tencent.kuikly.core.views.TextView

internal object VipLevelUpgradeTitleView : (TextView) -> Unit {
    override fun invoke(titleView: TextView) {
        titleView.attr(VipLevelUpgradeTitleAttr)
    }
}
