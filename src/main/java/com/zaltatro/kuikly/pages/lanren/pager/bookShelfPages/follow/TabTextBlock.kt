/*
 * Configures a tab's text view: TabTextAttrBlock sets its look, and TextEventBlock hooks its
 * willAppear event to run a pending page refresh.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.TextView

internal class TabTextBlock(val barHeight: Float, val ctx: LRBookshelfFollowPage, val index: Int, val tabItem: String): (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        textView.attr(TabTextAttrBlock(barHeight, ctx, index, tabItem))
        textView.event(TextEventBlock(ctx))
    }
}
