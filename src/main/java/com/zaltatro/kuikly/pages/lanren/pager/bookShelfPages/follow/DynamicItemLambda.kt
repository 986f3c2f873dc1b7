/*
 * Adapts the item builder to any ViewContainer by adding one plain View and handing it to
 * DynamicItemContentLambda with every constructor value unchanged.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.base.BaseEntityType
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.views.View

// 单条动态：外层 View 包裹内容容器
internal class DynamicItemLambda(
    private val showDateHeader: Boolean,
    private val isFirstItem: Boolean,
    private val ctx: LRBookshelfFollowPage,
    private val date: String,
    private val type: Int,
    private val dynamic: BookshelfDynamic,
    private val entityType: BaseEntityType,
) : (ViewContainer<*, *>) -> Unit {
    override fun invoke(it: ViewContainer<*, *>) {
        // The outer View gets no attributes here, and all styling is applied by the content lambda
        // on the inner container.
        it.View(DynamicItemContentLambda(showDateHeader, isFirstItem, ctx, date, type, dynamic, entityType))
    }
}
