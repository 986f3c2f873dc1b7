/*
 * Assembles the page's main list. It registers a ref and attributes, then adds a refresh header,
 * three plain sections, the privilege view, the hover area, the task list, the privilege
 * comparison and the growth view, and finally attaches list events. Children are added to the list
 * in the order written here.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.PrivilegeCompare
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.VipGrow
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege.VipLevelPrivilege
import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.task.VipLevelTaskList
import com.tencent.kuikly.core.views.Hover
import com.tencent.kuikly.core.views.ListView
import com.tencent.kuikly.core.views.Refresh
import com.tencent.kuikly.core.views.View

/**
 * 页面主体列表
 */
internal class VipLevelPageList(private val page: VipLevelPage) : (ListView<*, *>) -> Unit {

    override fun invoke(list: ListView<*, *>) {
        with(list) { ref(VipLevelPageListRef(page)) }
        list.attr(VipLevelPageListAttr(page))
        list.Refresh(VipLevelPageListRefresh(page))
        list.View(VipLevelPageListSection1(page))
        list.View(VipLevelPageListSection2(page))
        list.View(VipLevelPageListSection3(page))
        list.VipLevelPrivilege(VipLevelPageListPrivilege(page))
        // The hover area is placed between the privilege view and the task list.
        list.Hover(VipLevelPageHoverContent(page))// 列表吸顶-悬浮区
        list.VipLevelTaskList(VipLevelPageTaskList(page))
        list.PrivilegeCompare(VipLevelPageListPrivilegeCompare(page))
        list.VipGrow(VipLevelPageListGrow(page))
        list.event(VipLevelPageListEvent(page))
    }
}
