/*
 * Styles the no-data view's attributes by setting its text and a 229 top margin, the same margin
 * the network error view uses.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NoDataViewAttr

internal class NoDataTextAttr : Function1<NoDataViewAttr, Unit> {
    override fun invoke(attr: NoDataViewAttr) {
        with(attr) {
            text("")
            marginTop(229f)
        }
    }
}
