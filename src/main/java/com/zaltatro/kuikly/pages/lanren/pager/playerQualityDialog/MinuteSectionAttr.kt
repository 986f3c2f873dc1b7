/*
 * Gives the section a fixed 100 by 146 size. positionRelative makes it the reference box for the
 * absolutely positioned shadow overlays inside it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.tencent.kuikly.core.views.DivAttr

object MinuteSectionAttr : (DivAttr) -> Unit {
    override fun invoke(divAttr: DivAttr) {
        divAttr.run {
            width(100f)
            height(146f)
            positionRelative()
        }
    }

}
