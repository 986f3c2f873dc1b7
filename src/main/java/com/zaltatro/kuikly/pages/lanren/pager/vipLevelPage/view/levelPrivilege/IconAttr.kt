/*
 * Places the card's 60x60 icon near the bottom-right corner and loads it from the card's icon
 * source.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageAttr
import vo.PrivilegeCardModule

/**
 * 卡片图标属性
 */
class IconAttr(
    private val item: PrivilegeCardModule,
    private val ctx: VipLevelPrivilegeView
): Function1<ImageAttr, Unit>{
    override operator fun invoke(attr : ImageAttr) {
        attr.absolutePosition(bottom = 6f, right = 8f)
        attr.size(60f, 60f)
        attr.src(item.icon)
        // The placeholder is a page asset of VipLevelPage, picked by the view's current VIP level
        // and the card's type. It is then turned into a URL, so each level and type pair can show
        // its own image.
        attr.placeholderSrc(
            ImageUri.pageAssets(
                ctx.getPlaceholderCardIcon(
                    ctx.attr.currentVipLevel,
                    item.type
                )
            ).toUrl("VipLevelPage")
        )
    }
}
