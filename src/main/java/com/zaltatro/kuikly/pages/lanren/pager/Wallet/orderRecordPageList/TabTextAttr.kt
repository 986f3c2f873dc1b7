/*
 * Styles the CONSUMPTION tab label with its title at size 17, using weight 600 and a single colour
 * when selected, and weight 400 with a paired colour otherwise.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.orderRecordPageList

import com.zaltatro.kuikly.pages.lanren.pager.Wallet.data.OrderRecordType
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr

import colorext.parseColor
import colorext.parseColorPair

/**
 * 标签文字：17px，选中 600 字重，未选中 400 字重
 */
internal class TabTextAttr(
    private val page: OrderRecordPage
) : (TextAttr) -> Unit {
    override fun invoke(attr: TextAttr) {
        // The label's text and its selected state both come from this one type.
        val type = OrderRecordType.CONSUMPTION
        attr.text(type.title)
        attr.fontSize(17f)
        // Compared against currentType when invoke runs, so the style matches the tab selected at
        // that moment.
        if (page.currentType == type) {
            attr.fontWeight600()
            attr.color(Color.parseColor(""))
        } else {
            attr.fontWeight400()
            attr.color(Color.parseColorPair("", ""))
        }
    }
}
