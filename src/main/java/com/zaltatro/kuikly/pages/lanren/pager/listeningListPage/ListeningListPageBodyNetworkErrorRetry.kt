/*
 * Retry callback that only asks the owning page to refresh its data.
 */
package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage

internal class ListeningListPageBodyNetworkErrorRetry(val page: ListeningListPage) : () -> Unit {
    override fun invoke() {
        page.triggerRefresh()
    }
}
