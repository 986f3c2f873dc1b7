/*
 * Gives a row's label column three flex shares and the same 70 height as the row.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.views.DivAttr

internal object LabelListViewItemLabelAttr : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        attr.flex(3f)
        attr.height(70f)
    }
}
