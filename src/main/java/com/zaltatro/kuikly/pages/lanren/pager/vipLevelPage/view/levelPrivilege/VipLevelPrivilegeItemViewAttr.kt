/*
 * Declares the privilege item's attributes: a VIP level, a comparison row and two color strings,
 * each delegated to reactiveProperty with the default shown, which stands until a caller sets the
 * field.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

import com.zaltatro.kuikly.pages.lanren.common.reactiveProperty
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.VipLevel
import com.tencent.kuikly.core.base.ComposeAttr
import vo.ComparisonRow

class VipLevelPrivilegeItemViewAttr : ComposeAttr() {
    var currentVipLevel : VipLevel by reactiveProperty(VipLevel.v1)
    var comparisonRow  : ComparisonRow by reactiveProperty(ComparisonRow())
    /**
     * Colors are given as "#RRGGBB" hex strings.
     */
    var color : String by reactiveProperty("#62728C")
    var titleColor : String by reactiveProperty("#000000")
}
