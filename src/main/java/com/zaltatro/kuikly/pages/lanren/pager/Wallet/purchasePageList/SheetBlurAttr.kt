/*
 * Pins a blur layer by setting all its absolute position offsets to zero.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.tencent.kuikly.core.views.BlurAttr

internal object SheetBlurAttr : (BlurAttr) -> Unit {

    override fun invoke(blurAttr: BlurAttr) {
        blurAttr.absolutePositionAllZero()
    }

}
