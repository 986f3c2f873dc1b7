package com.zaltatro.kuikly.pages.lanren.component

import com.tencent.kuikly.core.base.ViewContainer
import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NavigationBar

/** The pages' title bar under the component name (see commonPages.NavigationBar). */
typealias LRNaviBar = NavigationBar

typealias NaviBarAttr = com.zaltatro.kuikly.pages.lanren.pager.commonPages.NavigationBarAttr

fun ViewContainer<*, *>.LRNaviBar(init: LRNaviBar.() -> Unit) {
    addChild(NavigationBar(), init)
}
