/*
 * Pins the diamond graphic to the right edge, 55 points above its parent's top so that it
 * overhangs, with a size of 170 by 132.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.views.VipDiamondAttr

internal object VipDiamondAttrBlock : Function1<VipDiamondAttr, Unit> {
    override fun invoke(attr: VipDiamondAttr) {
        with(attr) {
            positionAbsolute()
            top(-55f)
            right(0f)
            width(170f)
            height(132f)
        }
    }
}
