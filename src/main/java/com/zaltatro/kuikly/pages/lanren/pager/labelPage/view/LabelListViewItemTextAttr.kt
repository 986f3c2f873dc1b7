/*
 * Sets a row's title to the item's name at size 16 and weight 500; a null item leaves the text
 * unset but the styling still applies.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr
import colors.colorFrom

internal class LabelListViewItemTextAttr(val item: LabelItem?) : (TextAttr) -> Unit {
    override fun invoke(attr: TextAttr) {
        item?.run { attr.text(name) }
        attr.fontSize(16f)
        attr.fontWeight500()
        attr.color(Color.colorFrom("", ""))
    }
}
