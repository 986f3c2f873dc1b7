/*
 * Renders a card's icon image by applying IconAttr built from the same card and view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

import com.tencent.kuikly.core.views.ImageView
import vo.PrivilegeCardModule

/**
 * 卡片图标渲染
 */
class IconView(
    private val item: PrivilegeCardModule,
    private val ctx: VipLevelPrivilegeView
) : Function1<ImageView, Unit> {
    override operator fun invoke(icon: ImageView) {
        icon.attr(IconAttr(item, ctx))
    }
}
