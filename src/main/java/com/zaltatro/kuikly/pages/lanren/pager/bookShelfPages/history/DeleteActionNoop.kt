/*
 * A single shared callback that accepts an index and does nothing.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.history

internal object DeleteActionNoop : Function1<Int, Unit> {
    override fun invoke(index: Int) = Unit
}
