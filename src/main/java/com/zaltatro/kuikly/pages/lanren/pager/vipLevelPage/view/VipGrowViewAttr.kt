/*
 * Reactive attributes for the VIP growth view: text color, growth rules and current VIP level
 * trigger updates when set, while the title color is fixed.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view

import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models.VipLevel
import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.reactive.handler.observable
import vipmodels.GrowthRules

class VipGrowViewAttr :ComposeAttr(){
    var color by observable("#62728C")
    var vipGrowModule by observable(GrowthRules())
    var currentVipLevel by observable(VipLevel.v1)

    val titleColor:String get() = "#000000"
}
