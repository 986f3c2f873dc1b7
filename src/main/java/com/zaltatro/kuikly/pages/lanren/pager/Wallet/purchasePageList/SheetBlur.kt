/*
 * Applies SheetBlurAttr to a BlurView; being stateless, one shared object is reused.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.tencent.kuikly.core.views.BlurView

internal object SheetBlur : (BlurView) -> Unit {

    override fun invoke(blurView: BlurView) {
        blurView.attr(SheetBlurAttr)
    }

}
