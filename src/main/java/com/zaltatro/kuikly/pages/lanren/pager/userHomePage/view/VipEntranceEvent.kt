/*
 * Registers VipEntranceClick as the click handler for the VIP entrance image of a UserHeaderView.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.ImageEvent

internal class VipEntranceEvent(private val view: UserHeaderView) : Function1<ImageEvent, Unit> {

    override fun invoke(it: ImageEvent) {
        it.click(VipEntranceClick(view))
    }
}
