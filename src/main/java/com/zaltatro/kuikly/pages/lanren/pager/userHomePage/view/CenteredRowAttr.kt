/*
 * Styles a div as a 40-unit-high row with its content centered both ways.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.DivAttr

internal object CenteredRowAttr : Function1<DivAttr, Unit> {
    override fun invoke(attr: DivAttr) {
        attr.height(40f)
        attr.allCenter()
    }
}
