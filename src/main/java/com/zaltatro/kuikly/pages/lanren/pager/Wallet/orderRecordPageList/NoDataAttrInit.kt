/*
 * Offsets the no-data view with a 229f top margin, the same margin the network error view uses.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NoDataViewAttr

/**
 * 空数据属性初始化
 */
internal object NoDataAttrInit : (NoDataViewAttr) -> Unit {
    override fun invoke(noDataAttr: NoDataViewAttr) {
        noDataAttr.marginTop(229f)
    }
}
