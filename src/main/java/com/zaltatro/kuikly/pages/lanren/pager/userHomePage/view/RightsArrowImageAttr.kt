/*
 * Styles the small arrow icon with a 4 left margin and a fixed 5×8 size. It loads a dark or light
 * page asset, chosen from the page's dark-mode state.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageAttr
import vn.DarkModeChecker

/**
 * 箭头图标属性
 */
internal object RightsArrowImageAttr : (ImageAttr) -> Unit {
    override fun invoke(imageAttr: ImageAttr) {
        with(imageAttr) {
            marginLeft(4f)
            size(5f, 8f)
            // Automatic darkening is turned off; dark mode is handled instead by the separate dark
            // asset picked below.
            autoDarkEnable(false)
            val arrowUrl = if (DarkModeChecker.isDarkMode(pagerData)) {
                ImageUri.pageAssets("icon_anchor_rights_arrow_dark.webp")
            } else {
                ImageUri.pageAssets("icon_anchor_rights_arrow.webp")
            }
            src(arrowUrl)
        }
    }
}
