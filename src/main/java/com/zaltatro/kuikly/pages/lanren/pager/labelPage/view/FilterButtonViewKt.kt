/*
 * Lets any container add a FilterButtonView as a child and configure it with the init block.
 */
@file:JvmName("FilterButtonViewKt")

package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.base.ViewContainer

fun ViewContainer<*, *>.FilterButton(init: FilterButtonView.() -> Unit) {
    addChild(FilterButtonView(), init)
}
