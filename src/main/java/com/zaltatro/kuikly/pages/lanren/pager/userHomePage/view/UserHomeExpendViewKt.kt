/*
 * Internal builder: adds a UserHomeExpendView to the container, then applies init to configure it.
 */
@file:JvmName("UserHomeExpendViewKt")

package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.base.ViewContainer

internal fun ViewContainer<*, *>.UserExpendView(init: UserHomeExpendView.() -> Unit) {
     addChild(UserHomeExpendView(), init)
}
