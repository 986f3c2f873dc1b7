/*
 * Ref callback that passes the refresh view's reference to the page through bindRefreshView.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.views.RefreshView

internal class VipPageRefreshRefBlock(private val ctx: VipPage) : Function1<ViewRef<RefreshView>, Unit> {
    override fun invoke(ref: ViewRef<RefreshView>) {
        ctx.bindRefreshView(ref)
    }

}
