/*
 * Takes the pager's ViewRef from the ref callback and passes it to LabelHomePage.writePageListRef,
 * which is the only thing this binder does.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.views.PageListView

/** Binds page list view reference. */
internal class PageListRefBinder(private val page: LabelHomePage) : Function1<ViewRef<PageListView<*, *>>, Unit> {
    override fun invoke(ref: ViewRef<PageListView<*, *>>) {
        LabelHomePage.writePageListRef(page, ref)
    }
}
