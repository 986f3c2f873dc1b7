/*
 * Lets the pay-type list container take the remaining flex space, 20 points below the element
 * before it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.tencent.kuikly.core.views.DivAttr

internal object PayTypeListContainerAttr : Function1<DivAttr, Unit> {
    override fun invoke(attr: DivAttr) {
        with(attr) {
            flex(1f)
            marginTop(20f)
        }
    }
}
