/*
 * Handles the label list's appear event and ignores its argument; needRefresh is cleared before
 * refresh, so each time the flag is set leads to one refresh.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

internal class LabelListAppearLambda(
    private val ctx: LRBookshelfFollowPage,
) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        if (ctx.needRefresh) {
            ctx.needRefresh = false
            ctx.refresh()
        }
    }
}

// 列表出现时：若处于 needRefresh 状态则重置标记并刷新
