/*
 * Opens the filter panel by setting the page's showFilterPanel flag.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

internal class ShowFilterPanelAction(private val page: LabelHomePage) : () -> Unit {
    override fun invoke() {
        page.showFilterPanel = true
    }
}
