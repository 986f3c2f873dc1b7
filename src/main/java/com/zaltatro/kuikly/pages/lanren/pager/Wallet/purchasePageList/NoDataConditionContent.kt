/*
 * Content for the no-data condition branch: it adds a NoData view that NoDataViewContent
 * configures, and it needs no page reference.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.purchasePageList

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NoData
import com.tencent.kuikly.core.directives.ConditionView

internal class NoDataConditionContent : Function1<ConditionView, Unit> {
    override fun invoke(it: ConditionView) {
        with(it) {
            NoData(NoDataViewContent())
        }
    }
}
