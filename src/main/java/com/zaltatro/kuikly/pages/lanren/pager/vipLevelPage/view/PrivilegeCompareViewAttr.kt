/*
 * Reactive attributes for the privilege comparison view: text color, current VIP level and
 * comparison data trigger reactive updates when set, while the background and title colors are
 * fixed.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view

import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.VipLevel
import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.reactive.handler.observable
import vipmodels.PrivilegeComparison

class PrivilegeCompareViewAttr :ComposeAttr(){
    var color by observable("#62728C")
    var currentVipLevel by observable(VipLevel.v1)
    var privilegeComparison by observable(PrivilegeComparison())
    val bacColor:String get() = "#66FFFFFF"
    val titleColor:String get() = "#000000"
}
