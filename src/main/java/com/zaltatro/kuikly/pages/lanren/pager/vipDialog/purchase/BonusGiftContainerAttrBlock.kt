/*
 * Styles the bonus-and-gift container. Its height comes from the panel's calculateExtraHeight, and
 * the margins and corner radius are fixed. The background and border depend on the panel's dark
 * style and on dark mode.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.tencent.kuikly.core.base.Border
import com.tencent.kuikly.core.base.BorderStyle
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.DivAttr
import kotlin.jvm.internal.Lambda
import theme.themeColor

internal class BonusGiftContainerAttrBlock(
    private val panel: PurchaseVIPPanel,
) : Lambda<Unit>(1), (DivAttr) -> Unit {

    override fun invoke(attr: DivAttr) {
        attr.height(
            panel.calculateExtraHeight(),
        )

        attr.marginTop(
            18.0f,
        )

        attr.marginLeft(
            12.0f,
        )

        attr.marginRight(
            12.0f,
        )

        attr.borderRadius(
            4.0f,
        )

        // Dark style uses a fixed literal color, and every other style takes a theme color lookup
        // instead.
        if (panel.panelAttr.isDarkStyle()) {
            attr.backgroundColor(
                Color(
                    0x0DFFFFFFL,
                ),
            )
        } else {
            attr.backgroundColor(
                Color.themeColor(
                    "",
                    "",
                ),
            )
        }

        // There are three cases. Dark mode without dark style gets a 0.3 solid border in the first
        // literal color at 0.15 alpha. Neither dark mode nor dark style gets a 0.3 solid border in
        // the 0L color at 0.15 alpha. Dark style never gets a border from this block, whatever the
        // mode.
        if (panel.isDarkMode() && !panel.panelAttr.isDarkStyle()) {
            attr.border(
                Border(
                    0.3f,
                    BorderStyle.SOLID,
                    Color(
                        0xFFFFFFL,
                        0.15f,
                    ),
                ),
            )
        } else {
            // This branch is reached when dark mode is off or dark style is on. Only the
            // non-dark-style case sets a border here.
            if (!panel.panelAttr.isDarkStyle()) {
                attr.border(
                    Border(
                        0.3f,
                        BorderStyle.SOLID,
                        Color(
                            0L,
                            0.15f,
                        ),
                    ),
                )
            }
        }
    }
}
