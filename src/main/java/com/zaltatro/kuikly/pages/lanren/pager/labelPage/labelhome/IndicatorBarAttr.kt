/*
 * Styles the tab indicator as a rounded orange bar, 3 units high, placed 5 units above the bottom
 * of its tab.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.DivAttr
import sn.parseColor

internal object IndicatorBarAttr : (DivAttr) -> Unit {
    override fun invoke(p1: DivAttr) {
        // Setting both left and right to 20 makes the bar span the tab width minus 40.
        p1.absolutePosition(
            left = 20f,
            bottom = 5f,
            right = 20f
        )
        p1.height(3f)
        p1.borderRadius(3f)
        p1.backgroundColor(Color.parseColor("#FFFE6C35"))
    }
}
