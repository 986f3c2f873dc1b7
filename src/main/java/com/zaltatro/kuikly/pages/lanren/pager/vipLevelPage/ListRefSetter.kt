/*
 * Passes the ViewRef the list receives to page.setListRef, which gives the page a handle on the
 * ListView.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.views.ListView

/**
 * 列表 Ref 设置器
 */
internal class ListRefSetter(private val page: VipLevelPage) : (ViewRef<ListView<*, *>>) -> Unit {
    override fun invoke(it: ViewRef<ListView<*, *>>) {
        page.setListRef(it)
    }
}
