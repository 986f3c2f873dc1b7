/*
 * Configures a diamond compose view by applying the fixed absolute layout from
 * VipDiamondAttrBlock. It holds no state of its own.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.views.VipDiamondComposeView

internal object VipDiamondComposeBlock : Function1<VipDiamondComposeView, Unit> {
    override fun invoke(composeView: VipDiamondComposeView) {
        composeView.attr(VipDiamondAttrBlock)
    }
}
