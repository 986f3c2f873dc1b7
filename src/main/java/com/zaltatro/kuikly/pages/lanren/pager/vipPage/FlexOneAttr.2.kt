package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.tencent.kuikly.core.views.DivAttr

/**
 * A single stateless object, shared by every div that should take flex 1.
 */
object FlexOneAttr : (DivAttr) -> Unit {
    override fun invoke(attrs: DivAttr) {
        attrs.flex(1f)
    }
}
