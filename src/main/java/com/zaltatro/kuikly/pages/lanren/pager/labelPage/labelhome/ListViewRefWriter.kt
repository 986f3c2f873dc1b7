/*
 * Passes each list view reference it receives to the page's writeListViewRef, and keeps no state
 * itself.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.views.ListView

internal class ListViewRefWriter(private val page: LabelHomePage) : (ViewRef<ListView<*, *>>) -> Unit {
    override fun invoke(ref: ViewRef<ListView<*, *>>) {
        page.writeListViewRef(ref)
    }
}
