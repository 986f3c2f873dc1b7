/*
 * Receives the list's event scope and registers no handlers on it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.views.ListEvent

internal object LabelListViewListEvent : (ListEvent) -> Unit {
    override fun invoke(event: ListEvent) {
    }
}
