/*
 * Ref callback for the task list view. It passes the ViewRef to page.bindTaskList, so the page
 * keeps a reference to that view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.task.VipLevelTaskListView
import com.tencent.kuikly.core.base.ViewRef

/**
 * List 的 VipLevelTaskList 子 View
 */
internal class VipLevelPageTaskListRef(private val page: VipLevelPage) : (ViewRef<VipLevelTaskListView>) -> Unit {

    override fun invoke(ref: ViewRef<VipLevelTaskListView>) {
        page.bindTaskList(ref)
    }
}
