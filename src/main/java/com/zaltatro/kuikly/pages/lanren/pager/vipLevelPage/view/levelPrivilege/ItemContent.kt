/*
 * Fills a card's container by applying the column style, then adding title text, subtitle text and
 * action button. Each child gets the same card and view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.compose.Button
import vo.PrivilegeCardModule

/**
 * 卡片内容渲染
 */
class ItemContent(
    private val item: PrivilegeCardModule,
    private val ctx: VipLevelPrivilegeView
) : Function1<DivView, Unit> {
    override operator fun invoke(container: DivView) {
        container.attr(ItemContainerAttr)

        container.Text(NameText(item, ctx))

        container.Text(SubtitleText(item, ctx))

        // The button is absolutely positioned by its style, so it does not take a place below the
        // subtitle.
        container.Button(ButtonContent(ctx, item))
    }
}
