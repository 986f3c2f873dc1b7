/*
 * Lets the row take the remaining space and lays its children out horizontally, pushed to its end.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.views.DivAttr

internal object BodyDialogRowAttr : (DivAttr) -> Unit {
    override fun invoke(it: DivAttr) {
        it.flex(1f)
        it.flexDirectionRow()
        it.justifyContentFlexEnd()
    }
}
