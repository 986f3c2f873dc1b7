/*
 * True while the page is loading, unless the label-info request has already ended in a network
 * error.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.base.PageStateType

internal class IsLoadingCondition(private val page: LabelHomePage) : () -> Any? {
    override fun invoke(): Any? =
        page.pageState == PageStateType.IS_LOADING && page.labelInfoState != PageStateType.NETWORK_ERROR
}
