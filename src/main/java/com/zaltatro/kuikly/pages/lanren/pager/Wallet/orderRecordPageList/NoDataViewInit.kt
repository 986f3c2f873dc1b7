/*
 * Applies NoDataAttrInit as the attributes of the no-data view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NoDataView

/**
 * 空数据视图初始化
 */
internal object NoDataViewInit : (NoDataView) -> Unit {
    override fun invoke(noDataView: NoDataView) {
        noDataView.attr(NoDataAttrInit)
    }
}
