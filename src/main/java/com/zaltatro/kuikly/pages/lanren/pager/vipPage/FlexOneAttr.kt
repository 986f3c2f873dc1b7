/*
 * Shared singleton attr block that lets a div take all remaining flex space.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.tencent.kuikly.core.views.DivAttr

object FlexOneAttr:(DivAttr)->Unit{
    override fun invoke(self: DivAttr) {
        self.flex(1f)
    }
}
