/*
 * Handles a label search result: non-empty lists are appended to the page's list as a success, and
 * empty ones become a no-data or network-error state.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.alltags

import com.zaltatro.kuikly.pages.lanren.base.PageStateType
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem
import network.NetworkMonitor

class SearchResultHandler(
    private val page: SearchLabelPage,
    private val keyWord: String,
) : (List<LabelItem>) -> Unit {
    /**
     * An empty result with an empty keyword and a working network changes the state only if the
     * page is still loading.
     */
    override fun invoke(result: List<LabelItem>) {
        if (result.isNotEmpty()) {
            page.labelListOf().addAll(result)
            page.writeLoadState(PageStateType.LOAD_SUCCESS)
        } else if (keyWord.isNotEmpty() && NetworkMonitor.isNetworkAvailable()) {
            page.writeLoadState(PageStateType.IS_NO_DATA)
        } else if (!NetworkMonitor.isNetworkAvailable()) {
            // Reached for an empty result whenever the network is down, whatever the keyword.
            page.writeLoadState(PageStateType.NETWORK_ERROR)
        } else if (page.loadStateOf() == PageStateType.IS_LOADING) {
            // Empty result while still loading: show the empty state instead of the spinner
            page.writeLoadState(PageStateType.IS_NO_DATA)
        }
    }
}
