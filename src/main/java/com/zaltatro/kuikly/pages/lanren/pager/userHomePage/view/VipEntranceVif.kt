/*
 * Fills a conditional branch with the VIP entrance image, which VipEntranceImage builds from the
 * same UserHeaderView.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.Image

internal class VipEntranceVif(private val view: UserHeaderView) : Function1<ConditionView, Unit> {

    override fun invoke(it: ConditionView) {
        it.Image(VipEntranceImage(view))
    }
}
