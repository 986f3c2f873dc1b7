package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.views.DivAttr

internal object ItemBodyAttr : (DivAttr) -> Unit {

    override fun invoke(it: DivAttr) {
        // Only the left margin is set; the other sides keep their defaults
        it.margin(left = 10f)
        it.flex(1f)
        it.height(76f)
        it.justifyContentSpaceAround()
    }
}
