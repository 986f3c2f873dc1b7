/*
 * Builder that adds a new UserHeaderView to the container and runs init on it.
 */
@file:JvmName("UserHeaderViewKt")

package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.base.ViewContainer

private const val SMALL_WIDTH = 375f

fun ViewContainer<*, *>.UserHeaderView(init: UserHeaderView.() -> Unit) {
     addChild(UserHeaderView(), init)
}
