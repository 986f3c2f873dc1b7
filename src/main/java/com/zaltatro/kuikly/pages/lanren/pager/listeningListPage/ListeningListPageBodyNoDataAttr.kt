/*
 * Sizes the no-data view to the page viewport height and centres its children along the cross
 * axis.
 */
package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NoDataViewAttr

internal object ListeningListPageBodyNoDataAttr : (NoDataViewAttr) -> Unit {
    override fun invoke(attr_noData: NoDataViewAttr) {
        attr_noData.height(attr_noData.pagerData.pageViewHeight)
        attr_noData.alignItemsCenter()
    }
}
