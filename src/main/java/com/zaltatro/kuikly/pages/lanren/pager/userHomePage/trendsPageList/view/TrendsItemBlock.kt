/*
 * Assembles an item container: TrendsItemAttr sized by the shared FloatRef, a TrendsItemClick
 * handler, then the content and icon-row children in that order.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.View
import kotlin.jvm.internal.Ref.FloatRef

/**
 * Item container: attributes, click event, content view and icon row.
 */
internal class TrendsItemBlock(
    private val itemWith: FloatRef,
    private val list: UserPageTrendsList,
) : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr(TrendsItemAttr(itemWith))
        view.event(TrendsItemClick(list))
        view.View(TrendsItemContent(list))
        // Passes the same FloatRef on, so the icon row's detail view shares the item's width
        // source.
        view.View(TrendsItemIconBlock(list, itemWith))
    }
}
