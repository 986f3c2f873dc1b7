/*
 * Adapts VipLevelPage to a no-argument callback that reloads the page's data.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

internal class RegisterNotifyAction(
    private val page: VipLevelPage
) : () -> Unit {
    override fun invoke() {
        page.refreshData()
    }
}
