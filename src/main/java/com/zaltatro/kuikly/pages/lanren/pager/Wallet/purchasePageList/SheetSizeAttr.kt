/*
 * Sizes a sheet container to the full page width and rounds only its top two corners by 16,
 * leaving the bottom corners square.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.tencent.kuikly.core.base.ContainerAttr

internal object SheetSizeAttr : (ContainerAttr) -> Unit {

    override operator fun invoke(containerAttr: ContainerAttr) {
        containerAttr.width(containerAttr.pagerData.pageViewWidth)
        containerAttr.borderRadius(16f, 16f, 0f, 0f)
    }

}
