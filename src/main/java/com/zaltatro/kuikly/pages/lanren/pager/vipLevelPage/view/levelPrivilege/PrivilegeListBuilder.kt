/*
 * Builds the privilege ListView: hands it to PrivilegeListRef, applies the list style, then
 * appends a header, one card per PrivilegeListSource element, and finally the spacer.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.views.ListView
import com.tencent.kuikly.core.views.View

internal class PrivilegeListBuilder(
    private val ctx: VipLevelPrivilegeView
) : (ListView<*, *>) -> Unit {

    override fun invoke(list: ListView<*, *>) {
        // 获取ListView对象
        with(list) { list.ref(PrivilegeListRef(ctx)) }
        // 设置ListStyle
        list.attr(PrivilegeListStyleAttr)
        // The header is added before the loop, so it precedes every card.
        list.View(PrivilegeListHeader)
        // 遍历list
        list.vforIndex(PrivilegeListSource(ctx),PrivilegeItemLoop(ctx))
        // 尾部占位
        list.View(PrivilegeListSpacer)
    }
}
