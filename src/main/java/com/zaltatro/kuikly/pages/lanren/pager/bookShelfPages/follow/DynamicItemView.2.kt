/*
 * Builds one row of the follow list: the row attributes come from the dynamic, entity type and
 * list type, then the cover image, text column and play icon are added in that order.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.base.BaseEntityType
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.View

/** 动态项 */
internal class DynamicItemView(
    private val dynamic: BookshelfDynamic,
    private val entityType: BaseEntityType,
    private val type: Int,
    private val ctx: LRBookshelfFollowPage
) : (DivView) -> Unit {

    override fun invoke(view: DivView) {
        view.attr(DynamicItemAttr(dynamic, entityType, type))

        // 封面图
        view.Image(DynamicCoverImage(dynamic))

        // 信息容器
        view.View(DynamicInfoView(ctx, dynamic))

        // 播放图标
        view.Image(PlayIconImage(dynamic, entityType, type, ctx))

        // The row's own click handler only opens detail pages; the play icon registers its click
        // separately.
        view.event(DynamicItemEvent(dynamic, ctx))
    }
}
