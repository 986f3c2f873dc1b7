/*
 * Styles the 5x8 arrow after the status label. Its dark or light asset is picked from the pager
 * data, not from the view's isDarkMode.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageAttr
import vn.DarkModeChecker

internal object AnchorRightsViewBody1_4_4_3_3_1 : Function1<ImageAttr, Unit> {
    override fun invoke(it: ImageAttr) {
        it.marginLeft(4f)
        it.size(5f, 8f)
        // Automatic darkening is off because the dark variant is chosen explicitly below.
        it.autoDarkEnable(false)
        val isDark = DarkModeChecker.isDark(it.getPagerData())
        val iconFileName = if (isDark) {
            "icon_anchor_rights_arrow_dark.webp"
        } else {
            "icon_anchor_rights_arrow.webp"
        }
        it.src(ImageUri.pageAssets(iconFileName))
    }
}
