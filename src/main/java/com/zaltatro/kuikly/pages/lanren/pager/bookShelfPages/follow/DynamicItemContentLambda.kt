/*
 * Builds one dynamic entry inside the given DivView, passing the page context and entry data down
 * to the per-part lambdas.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.base.BaseEntityType
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.View
import com.tencent.kuikly.core.views.Text

// 单条动态内容容器：attr、可选日期头（非首条时先加分隔）、两个内容子视图
internal class DynamicItemContentLambda(
    private val showDateHeader: Boolean,
    private val isFirstItem: Boolean,
    private val ctx: LRBookshelfFollowPage,
    private val date: String,
    private val type: Int,
    private val dynamic: BookshelfDynamic,
    private val entityType: BaseEntityType,
) : (DivView) -> Unit {
    override fun invoke(it: DivView) {
        it.attr(DynamicItemAttrLambda(ctx))
        if (showDateHeader) {
            if (!isFirstItem) {
                // The separator is built by the page's buildLineOf and invoked on this container,
                // so it sits above the date text.
                LRBookshelfFollowPage.buildLineOf(ctx).invoke(it)
            }
            it.Text(DynamicItemDateLambda(date))
        }
        // The body and footer are added whether or not the header is shown.
        it.View(DynamicItemBodyLambda(type, dynamic, ctx))
        it.View(DynamicItemFooterLambda(dynamic, entityType, type, ctx))
    }
}
