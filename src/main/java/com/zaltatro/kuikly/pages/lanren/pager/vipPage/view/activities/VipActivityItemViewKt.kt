/*
 * Adds a new VipActivityItemView as a child of the container and configures it with the init
 * block.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.activities

import com.tencent.kuikly.core.base.ViewContainer

fun ViewContainer<*, *>.VipActivityItem(init: VipActivityItemView.() -> Unit) {
    addChild(VipActivityItemView(), init)
}
