/*
 * A shared zero-argument action that does nothing when it is invoked.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.download

internal object CreatedNoOpAction : () -> Unit {
    override fun invoke() {
        // 不需要执行任何操作
    }
}
