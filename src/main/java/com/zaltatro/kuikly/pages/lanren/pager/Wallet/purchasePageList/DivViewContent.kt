/*
 * Fills a div for the page by applying DivViewAttr styling first and then nesting a Loading child
 * that LoadingViewContent configures.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.Loading
import com.tencent.kuikly.core.views.DivView

internal class DivViewContent(private val page: PurchasePage) : Function1<DivView, Unit> {
    override fun invoke(it: DivView) {
        with(it) {
            attr(DivViewAttr(page))
            Loading(LoadingViewContent())
        }
    }
}
