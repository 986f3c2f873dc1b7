/*
 * Applies the arrow icon's attributes, which need no view context, so one shared object is enough.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.ImageView

internal object AnchorRightsViewBody1_4_4_3_3 : Function1<ImageView, Unit> {
    override fun invoke(it: ImageView) {
        it.attr(AnchorRightsViewBody1_4_4_3_3_1)
    }
}
