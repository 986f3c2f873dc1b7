/*
 * Adds a new VipLevelBackgroundImageView as a child, configured by the init block.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view

import com.tencent.kuikly.core.base.ViewContainer

internal fun ViewContainer<*, *>.VipLevelBackgroundImage(init: VipLevelBackgroundImageView.() -> Unit){
    addChild(VipLevelBackgroundImageView(), init)
}
