/*
 * Sizes the badge flame at 7 by 9 and picks its page asset from the item's heat percent.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem2
import com.tencent.kuikly.core.views.ImageAttr
import com.tencent.kuikly.core.base.attr.ImageUri

/**
 * 作用：火焰图标属性，按火焰值切换资源。
 */
class FireIconAttr(private val item: LabelItem2) : (ImageAttr) -> Unit {
    override fun invoke(attr: ImageAttr) {
        attr.width(7f)
        attr.height(9f)
        // A percent of 98 or more shows the red flame and anything lower the white one, so 97
        // stays white; FireTextAttr uses the same cutoff.
        if (item.heatPercent() >= 98) {
            attr.src(ImageUri.pageAssets("icon_fire_red.webp").toUrl("LabelHomePage"))
        } else {
            attr.src(ImageUri.pageAssets("icon_fire_white.webp").toUrl("LabelHomePage"))
        }
    }
}
