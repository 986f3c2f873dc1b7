/*
 * Applies fixed styling to the label: a 13-size, medium-weight font with a left margin of 4. The
 * text and colour are set from constants.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import colors.fromString
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr

object VipPrivateLabelAttr : Function1<TextAttr, Unit> {
    override fun invoke(it: TextAttr) {
        it.marginLeft(4f)
        it.text("")
        it.fontSize(13f)
        it.fontWeight500()
        it.color(Color.fromString(""))
    }
}
