/*
 * True when the load state is LOAD_FAILED or NETWORK_ERROR, the two states that
 * ContentVisibleCondition excludes.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.base.PageStateType

internal class IsLoadFailedCondition(private val page: LabelHomePage) : () -> Boolean {
    override fun invoke(): Boolean {
        return page.readLoadState() == PageStateType.LOAD_FAILED || page.readLoadState() == PageStateType.NETWORK_ERROR
    }
}
