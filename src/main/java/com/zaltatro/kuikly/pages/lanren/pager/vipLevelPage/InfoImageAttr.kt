/*
 * Sets the info icon's source and its 24 by 24 size, choosing the asset by the page's theme.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageAttr

/**
 * 信息图标属性配置
 */
internal class InfoImageAttr(private val page: VipLevelPage) : (ImageAttr) -> Unit {
    override fun invoke(it: ImageAttr) {
        // The light theme uses the plain asset; any other theme gets the dark variant.
        val imageResourceName = if (VipLevelPage.isLightTheme(page)) {
            "icon_vip_level_info.webp"
        } else {
            "icon_vip_level_info_dark.webp"
        }
        // The asset URL is built with the page name VipLevelPage.
        it.src(ImageUri.pageAssets(imageResourceName).toUrl("VipLevelPage"))
        it.size(24f, 24f)
    }
}
