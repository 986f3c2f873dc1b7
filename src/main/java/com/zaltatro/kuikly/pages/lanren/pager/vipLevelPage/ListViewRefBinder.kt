/*
 * Ref callback that hands the list view's reference to the page through bindListViewRef.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.views.ListView

internal class ListViewRefBinder(private val ctx: VipLevelPage) : Function1<ViewRef<ListView<*, *>>, Unit> {
    override fun invoke(it: ViewRef<ListView<*, *>>) {
        ctx.bindListViewRef(it)
    }
}
