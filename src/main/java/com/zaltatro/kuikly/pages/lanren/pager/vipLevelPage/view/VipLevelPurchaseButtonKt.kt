/*
 * Adds a VipLevelPurchaseButton as a child of any container and configures it with init.
 */
@file:JvmName("VipLevelPurchaseButtonKt")

package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view

import com.tencent.kuikly.core.base.ViewContainer

fun ViewContainer<*, *>.VipLevelPurchase(init: VipLevelPurchaseButton.() -> Unit) {
    return addChild(VipLevelPurchaseButton(), init)
}
