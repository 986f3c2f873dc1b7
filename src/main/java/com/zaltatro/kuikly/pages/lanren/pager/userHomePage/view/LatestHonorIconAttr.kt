/*
 * Sets a 16 by 16 honor icon loaded from latestHonor.icon, with a bundled crown image as
 * placeholder.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.HonorTitle
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageAttr

internal class LatestHonorIconAttr(private val latestHonor: HonorTitle) : (ImageAttr) -> Unit {
    override fun invoke(attr: ImageAttr) {
        attr.size(16f, 16f)
        // The asset is turned into a URL string scoped to UserHomePage before it is used as the
        // placeholder.
        attr.placeholderSrc(ImageUri.pageAssets("icon_honor_crown.webp").toUrl("UserHomePage"))
        attr.src(latestHonor.icon)
    }
}
