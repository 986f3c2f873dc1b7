/*
 * Makes a flexible vertical column that fills the remaining row width, with a left margin of 10
 * and a right margin of 24.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.DivAttr

internal object DynamicTextColumnAttr : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        attr.flex(1f)
        attr.flexDirectionColumn()
        attr.marginLeft(10f)
        attr.marginRight(24f)
    }
}
