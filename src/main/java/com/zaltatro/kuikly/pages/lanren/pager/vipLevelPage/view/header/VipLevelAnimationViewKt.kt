@file:JvmName("VipLevelAnimationViewKt")

package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.header

import com.tencent.kuikly.core.base.ViewContainer

/**
 * DSL extension that adds a VipLevelAnimation view.
 */
fun ViewContainer<*, *>.VipLevelAnimation(init: VipLevelAnimationView.() -> Unit) {
    // Adds a new VipLevelAnimationView to this container and applies init to it.
    addChild(VipLevelAnimationView(), init)
}
