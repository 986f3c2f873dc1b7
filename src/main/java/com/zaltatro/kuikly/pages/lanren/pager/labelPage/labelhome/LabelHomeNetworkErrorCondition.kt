/*
 * Returns true only while the page's item load state equals PageStateType.NETWORK_ERROR.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.base.PageStateType

internal class LabelHomeNetworkErrorCondition(private val page: LabelHomePage) : () -> Boolean {
    override fun invoke(): Boolean {
        return page.readLoadItemState() == PageStateType.NETWORK_ERROR
    }
}
