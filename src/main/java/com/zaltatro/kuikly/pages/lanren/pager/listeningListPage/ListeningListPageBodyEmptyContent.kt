/*
 * Stateless builder for the empty branch: it places a NoData view inside the condition view and
 * configures it with ListeningListPageBodyNoData.
 */
package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NoData
import com.tencent.kuikly.core.directives.ConditionView

internal object ListeningListPageBodyEmptyContent : (ConditionView) -> Unit {
    override fun invoke(emptyContent: ConditionView) {
        emptyContent.NoData(ListeningListPageBodyNoData)
    }
}
