/*
 * A DSL builder that adds a FilterPanelView child and configures it with init.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.base.ViewContainer

fun ViewContainer<*, *>.FilterPanelList(init: FilterPanelView.() -> Unit) {
    addChild(FilterPanelView(), init)
}
