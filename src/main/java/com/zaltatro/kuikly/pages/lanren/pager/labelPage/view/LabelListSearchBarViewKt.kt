/*
 * Lets builder blocks add a search bar as a child, configured by init.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.base.ViewContainer

/** DSL 扩展函数 */
fun ViewContainer<*, *>.LabelListSearchBarView(init: LabelListSearchBarView.() -> Unit) {
    addChild(LabelListSearchBarView(), init)
}
