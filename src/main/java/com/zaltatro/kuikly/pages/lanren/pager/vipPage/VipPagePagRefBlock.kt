/*
 * Ref callback that passes the created PAG view's reference to the page through bindPagView.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.views.PAGView

internal class VipPagePagRefBlock(private val ctx: VipPage) : Function1<ViewRef<PAGView>, Unit> {
    override fun invoke(ref: ViewRef<PAGView>) {
        ctx.bindPagView(ref)
    }
}
