/*
 * Column block as wide as the honor panel (303), with a 68 top margin.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.DivAttr

internal object HonorTitleAttr : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        attr.flexDirectionColumn()
        attr.width(303f)
        attr.marginTop(68f)
    }
}
