/*
 * Styles the close button container as a 32 by 32 box that centers its content, with a top margin
 * of 16.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.DivAttr

internal object HonorCloseAttr: Function1<DivAttr, Unit> {
    override fun invoke(attr: DivAttr) {
        attr.size(32.0f, 32.0f)
        attr.allCenter()
        attr.marginTop(16.0f)
    }

}
