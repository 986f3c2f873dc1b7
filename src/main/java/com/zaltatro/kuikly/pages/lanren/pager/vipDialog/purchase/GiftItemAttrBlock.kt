/*
 * Sizes and styles a gift item with a fixed 35 height and 8 side margins. The dark style is copied
 * from the panel, and the bonus is read from the panel's totalBonus when this block runs.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import kotlin.jvm.internal.Lambda

internal class GiftItemAttrBlock(
    private val panel: PurchaseVIPPanel,
) : Lambda<Unit>(1), (GiftItemAttr) -> Unit {

    override fun invoke(attr: GiftItemAttr) {
        attr.height(
            35.0f,
        )

        attr.marginLeft(
            8f,
        )

        attr.marginRight(
            8f,
        )

        attr.darkStyle(
            panel.panelAttr.isDarkStyle(),
        )

        attr.bonus(
            panel.totalBonus,
        )
    }
}
