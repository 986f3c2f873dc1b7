/*
 * Binds a scroll handler that ignores every event to a list, through one shared instance.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.ListEvent

internal class ListEventBuilder private constructor() : (ListEvent) -> Unit {

    companion object {
        val ins : ListEventBuilder = ListEventBuilder()
    }

    override fun invoke(v: ListEvent) {
        v.scroll(NoOpScrollHandler())
    }


}
