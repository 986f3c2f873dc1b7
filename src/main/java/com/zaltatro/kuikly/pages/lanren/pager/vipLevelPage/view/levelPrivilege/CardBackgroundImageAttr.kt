/*
 * Styles a card's background image as a fixed 170 by 98 box, scaled to fit without cropping.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageAttr

/**
 * 卡片背景图片样式配置类
 */
class CardBackgroundImageAttr(
    private val ctx: VipLevelPrivilegeView
) : ((ImageAttr) -> Unit) {
    override fun invoke(attr: ImageAttr) {
        attr.apply {
            // 设置尺寸
            size(170f, 98f)
            resizeContain()
            // The placeholder image depends on the view's currentVipLevel and is resolved as a
            // page asset.
            placeholderSrc(ImageUri.pageAssets(ctx.getPlaceholderCardBg(ctx.attr.currentVipLevel)).toUrl("VipLevelPage"))
        }
    }
}
