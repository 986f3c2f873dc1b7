/*
 * Stateless configurator for the no-data view, applying the shared NoDataAttr builder.
 */
package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NoDataView

internal object ListeningListPageBodyNoData : (NoDataView) -> Unit {
    override fun invoke(view_noData: NoDataView) {
        view_noData.attr(ListeningListPageBodyNoDataAttr)
    }
}
