/*
 * Sets a div to lay its children out horizontally, with no other styling.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.views.DivAttr

internal object ItemTagRowAttr : (DivAttr) -> Unit {

    override fun invoke(it: DivAttr) {
        it.flexDirectionRow()
    }
}
