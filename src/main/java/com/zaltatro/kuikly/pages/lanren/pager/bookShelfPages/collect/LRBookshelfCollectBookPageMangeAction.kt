/*
 * Accepts a manage button index and ignores it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

internal object LRBookshelfCollectBookPageMangeAction : (Int) -> Unit {
    override fun invoke(index: Int) {
        // 空实现
    }
}
