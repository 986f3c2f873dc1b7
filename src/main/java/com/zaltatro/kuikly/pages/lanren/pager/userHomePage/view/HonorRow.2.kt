/*
 * Builds a row of two 12-size text labels with 16 of top margin and paddingHorizontal set to 24.
 * justifyContentSpaceBetween pushes the first label to the left edge and the second to the right,
 * whatever the widths of their texts.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.common.paddingHorizontal
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text
import color.dynamicColor

internal object HonorRow : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr {
            flexDirectionRow()
            marginTop(16F)
            paddingHorizontal(this, 24F)
            justifyContentSpaceBetween()
        }

        view.Text {
            attr {
                fontSize(12F)
                color(Color.dynamicColor("", ""))
                text("")
            }
        }

        view.Text {
            attr {
                fontSize(12F)
                color(Color.dynamicColor("", ""))
                text("")
            }
        }
    }
}
