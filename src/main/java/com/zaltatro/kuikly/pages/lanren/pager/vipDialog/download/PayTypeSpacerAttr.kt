/*
 * Gives the pay-type spacer div a fixed height of 20 and no other styling.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.tencent.kuikly.core.views.DivAttr

internal object PayTypeSpacerAttr : Function1<DivAttr, Unit> {
    override fun invoke(attr: DivAttr) {
        with(attr) {
            height(20f)
        }
    }
}
