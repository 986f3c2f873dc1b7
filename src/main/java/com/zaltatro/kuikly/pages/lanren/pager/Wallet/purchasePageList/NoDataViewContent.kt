/*
 * Configures the no-data view by applying NoDataTextAttr to its attributes.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NoDataView

internal class NoDataViewContent : Function1<NoDataView, Unit> {
    override fun invoke(it: NoDataView) {
        with(it) {
            attr(NoDataTextAttr())
        }
    }
}
