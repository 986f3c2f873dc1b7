/*
 * Builds a condition branch's content by adding a plain View, whose body DivViewContent fills for
 * the same page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.View

internal class ConditionViewContent(private val page: PurchasePage) : Function1<ConditionView, Unit> {
    override fun invoke(it: ConditionView) {
        it.View(DivViewContent(page))
    }
}
