/*
 * Fills the empty-data branch with a NoData view set up by NoDataViewInit; it is an object because
 * it needs no page reference.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NoData
import com.tencent.kuikly.core.directives.ConditionView

/**
 * 空数据状态条件组件
 */
internal object NoDataCondition : (ConditionView) -> Unit {
    override fun invoke(noDataCond: ConditionView) {
        noDataCond.NoData(NoDataViewInit)
    }
}
