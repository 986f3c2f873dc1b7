/*
 * Gives the spacer a fixed width of 8, with no height or flex set.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.tencent.kuikly.core.views.DivAttr

internal object SpacerAttr : Function1<DivAttr, Unit> {
    override fun invoke(attr: DivAttr) {
        attr.width(8f)
    }
}
