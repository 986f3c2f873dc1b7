/*
 * Adds the bar as a child of any container, configured by init.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.base.ViewContainer

fun ViewContainer<*, *>.VipLevelProgressBar(init: VipLevelProgressBar.() -> Unit) {
    addChild(VipLevelProgressBar(), init)
}
