/*
 * Sets the expired SVIP badge image: a page asset resolved with toUrl against VipLevelPage, sized
 * 64 by 20.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.dtElement
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageAttr

/**
 * The traceId passed in goes to the report element that svipEntranceElement builds.
 */
internal fun svipExpireBadgeAttr(traceId: String): ImageAttr.() -> Unit = {
        src(ImageUri.pageAssets("svip_level_mark_expire.webp").toUrl("VipLevelPage"))
        size(64f, 20f)
        dtElement(svipEntranceElement(traceId))
    }
