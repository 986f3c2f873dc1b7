/*
 * Styles the horizontal label scroller and sizes it from the page's label count with the same
 * threshold as the row height lambda.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.KRNestedScrollMode
import com.tencent.kuikly.core.views.ScrollerAttr

// 标签横向滚动容器属性：标签数≤6 时高度30（单行），>6 时高度68（两行）
internal class LabelScrollerAttrLambda(
    private val ctx: LRBookshelfFollowPage,
) : (ScrollerAttr) -> Unit {
    override fun invoke(it: ScrollerAttr) {
        it.height(if (ctx.labelList.size > 6) 68f else 30f)
        it.flexDirectionRow()
        it.scrollEnable(true)
        it.showScrollerIndicator(false)
        // On Android only, both nested-scroll modes are set to SELF_ONLY for this scroller.
        if (ctx.pagerData.isAndroid) {
            it.nestedScroll(KRNestedScrollMode.SELF_ONLY, KRNestedScrollMode.SELF_ONLY)
        }
    }
}
