/*
 * Retry callback that reruns the page's callInitData to reload.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

internal class RetryLoadAction(private val page: LabelHomePage) : () -> Unit {
    override fun invoke() {
        page.callInitData()
    }
}
