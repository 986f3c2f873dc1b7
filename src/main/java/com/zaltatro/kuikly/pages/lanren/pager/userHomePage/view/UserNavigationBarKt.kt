/*
 * Builder that adds a UserNavigationBar to the container and runs init on it.
 */
@file:JvmName("UserNavigationBarKt")

package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.base.ViewContainer

fun ViewContainer<*, *>.UserNavigationBar(init: UserNavigationBar.() -> Unit) {
     addChild(UserNavigationBar(), init)
}
