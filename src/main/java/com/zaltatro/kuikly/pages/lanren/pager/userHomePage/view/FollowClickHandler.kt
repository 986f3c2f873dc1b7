/*
 * Calls header's clickFollow with true on click; a null callback makes the click a no-op.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.base.event.ClickParams

internal class FollowClickHandler(private val header: UserHeaderView) : (ClickParams) -> Unit {
    override fun invoke(it: ClickParams) {
        header.event.clickFollow?.invoke(true)
    }
}
