/*
 * A shared index callback that ignores the index it receives.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.download

internal object DeleteActionNoOp : (Int) -> Unit {
    override fun invoke(index: Int) {
        // 不需要执行任何操作
    }
}
