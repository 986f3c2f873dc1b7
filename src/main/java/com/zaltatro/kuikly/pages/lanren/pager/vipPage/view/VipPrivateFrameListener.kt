/*
 * Keeps the widest layout width reported so far on the owning view, so that stored width only ever
 * grows.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.layout.Frame

class VipPrivateFrameListener(val ctx: UserInfoVipPrivateView) : Function1<Frame, Unit> {
    override fun invoke(it: Frame) {
        // Remember the widest width measured so far
        if (it.width > ctx.maxContentWidth) {
            // For reported widths 80, 120 and then 100, the stored value ends at 120, because
            // narrower frames never replace it.
            ctx.maxContentWidth = it.width
        }
    }
}
