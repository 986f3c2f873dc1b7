/*
 * Adds a new VipGrowView as a child, configured by init.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view

import com.tencent.kuikly.core.base.ViewContainer

internal fun ViewContainer<*, *>.VipGrow(init: VipGrowView.() -> Unit){
    addChild(VipGrowView(), init)
}
