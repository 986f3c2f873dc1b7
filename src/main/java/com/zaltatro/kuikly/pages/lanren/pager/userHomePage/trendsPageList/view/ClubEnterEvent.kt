/*
 * Wires a div's click to ClubEnterClick, which opens the listen group home only when club enter
 * info exists.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.tencent.kuikly.core.views.DivEvent

internal class ClubEnterEvent(
    private val list: UserPageTrendsList,
) : (DivEvent) -> Unit {
    override fun invoke(event: DivEvent) {
        event.click(ClubEnterClick(list))
    }
}
