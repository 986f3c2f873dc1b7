/*
 * Makes the icon area fill the remaining row width and pushes its content to the row's right end.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.views.DivAttr

internal object SwitchButtonSpacerAttr : Function1<DivAttr, Unit> {

    override fun invoke(it: DivAttr) {
        it.flex(1f)
        it.flexDirectionRow()
        it.justifyContentFlexEnd()
    }
}
