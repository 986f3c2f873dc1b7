/*
 * Stacks a div's children vertically and adds an 8-unit left margin; it is a stateless shared
 * singleton.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.DivAttr

object ContentColumnAttr : Function1<DivAttr, Unit> {
    override fun invoke(attr: DivAttr) {
        attr.flexDirectionColumn()
        attr.marginLeft(8.0f)
    }
}
