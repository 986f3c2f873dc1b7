/*
 * Styles one privilege card as a 170-wide row with a 10 right margin, using the item's
 * backgroundUrl as background and CardBackgroundImageAttr for that image's size and placeholder.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

import com.tencent.kuikly.core.views.DivAttr
import vo.PrivilegeCardModule

/**
 * 卡片项样式配置类
 */
class CardItemAttr(
    private val item: PrivilegeCardModule,
    private val ctx: VipLevelPrivilegeView
) : ((DivAttr) -> Unit) {
    override fun invoke(attr: DivAttr) {
        attr.apply {
            // 设置宽度
            width(170f)
            // 设置右边距
            marginRight(10f)
            // 设置背景图片
            backgroundImage(item.backgroundUrl, CardBackgroundImageAttr(ctx))
            // 设置为水平排列
            flexDirectionRow()
        }
    }
}
