/*
 * On willAppear, runs a pending refresh; the flag is cleared before refresh() is called, so one
 * request triggers one refresh.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

internal class TextAppearHandler(val ctx: LRBookshelfFollowPage): (Any?) -> Unit {
    override fun invoke(it: Any?) {
        if (ctx.needRefresh) {
            ctx.needRefresh = false
            ctx.refresh()
        }
    }
}
