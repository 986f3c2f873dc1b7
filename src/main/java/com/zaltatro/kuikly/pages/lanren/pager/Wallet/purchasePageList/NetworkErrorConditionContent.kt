/*
 * Content for the network-error condition branch: it adds a NetworkError view and hands its setup
 * to NetworkErrorViewContent with the same page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NetworkError
import com.tencent.kuikly.core.directives.ConditionView

internal class NetworkErrorConditionContent(private val page: PurchasePage) : Function1<ConditionView, Unit> {
    override fun invoke(it: ConditionView) {
        with(it) {
            NetworkError(NetworkErrorViewContent(page))
        }
    }
}
