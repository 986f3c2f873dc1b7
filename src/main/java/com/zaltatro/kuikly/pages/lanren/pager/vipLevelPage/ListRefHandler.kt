/*
 * Receives the tab list's view reference once it is created and hands it to the page through
 * VipLevelPage.bindListRef.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.views.ListView

/**
 * 等级选项列表引用处理器
 */
internal class ListRefHandler(private val page: VipLevelPage) : (ViewRef<ListView<*, *>>) -> Unit {
    override fun invoke(it: ViewRef<ListView<*, *>>) = VipLevelPage.bindListRef(page, it)
}
