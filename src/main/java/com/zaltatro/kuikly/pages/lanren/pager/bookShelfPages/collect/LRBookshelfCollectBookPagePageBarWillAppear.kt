package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

/**
 * No-op handler for the tab bar's willAppear event.
 */
internal class LRBookshelfCollectBookPagePageBarWillAppear : (Any?)-> Unit {
    override fun invoke(p1: Any?) {
    }
}
