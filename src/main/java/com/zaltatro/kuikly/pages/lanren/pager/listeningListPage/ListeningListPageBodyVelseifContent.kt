/*
 * Content of the network-error branch: it inserts a NetworkError view, which
 * ListeningListPageBodyNetworkError then configures with the page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NetworkError
import com.tencent.kuikly.core.directives.ConditionView

internal class ListeningListPageBodyVelseifContent(val page: ListeningListPage) : (ConditionView) -> Unit {
    override fun invoke(velseifContent: ConditionView) {
        velseifContent.NetworkError(ListeningListPageBodyNetworkError(page))
    }
}
