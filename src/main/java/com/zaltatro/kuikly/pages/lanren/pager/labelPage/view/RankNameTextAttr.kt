/*
 * Styles a row's name text: it shows item.name at size 15 and normal weight, limited to one line,
 * with its color from parseColorPair over two string literals.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.RankingItem
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr
import sn.parseColorPair

internal class RankNameTextAttr(private val item: RankingItem) : (TextAttr) -> Unit {

    override fun invoke(attr: TextAttr) {
        attr.text(item.name)
        attr.fontWeight400()
        attr.fontSize(15f)
        attr.lines(1)
        attr.color(Color.parseColorPair("", ""))
    }
}
