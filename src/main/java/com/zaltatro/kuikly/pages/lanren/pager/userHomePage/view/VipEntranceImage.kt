/*
 * Builds the VIP entrance image by applying VipEntranceAttr for its attributes and then
 * VipEntranceEvent for its click handling.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.ImageView

internal class VipEntranceImage(private val view: UserHeaderView) : Function1<ImageView, Unit> {

    override fun invoke(it: ImageView) {
        it.attr(VipEntranceAttr(view))
        it.event(VipEntranceEvent(view))
    }
}
