/*
 * Adds a VipTopView child and configures it with the init block.
 */
@file:JvmName("VipTopViewKt")

package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.base.ViewContainer

fun ViewContainer<*, *>.VipTopView(init: VipTopView.() -> Unit) {
    addChild(VipTopView(), init)
}
