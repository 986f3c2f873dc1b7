/*
 * Styles a 303-wide, centered, bold 17-size nickname line from the optional anchor info.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.AnchorInfoModel
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextView
import color.dynamicColor

internal class NicknameText(private val anchorInfo: AnchorInfoModel?) : (TextView) -> Unit {
    override fun invoke(view: TextView) {
        view.attr {
            width(303F)
            fontSize(17F)
            fontWeight600()
            color(Color.dynamicColor("", ""))
            textAlignCenter()
            // A null anchorInfo or nickname becomes an empty string through orEmpty, so the text
            // shows no nickname rather than the word null.
            text(anchorInfo?.nickname.orEmpty() + "")
        }
    }
}
