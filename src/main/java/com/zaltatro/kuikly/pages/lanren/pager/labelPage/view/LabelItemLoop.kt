package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem
import com.tencent.kuikly.core.directives.LazyLoopDirectivesView
import com.tencent.kuikly.core.views.View

/**
 * 标签项循环构建器
 *
 * 构建器参数依次为：标签项数据、项索引、项数量
 *
 * @param ctx 标签列表视图
 */
internal fun LabelItemLoop(ctx: LabelListView): LazyLoopDirectivesView<LabelItem>.(LabelItem?, Int, Int) -> Unit = { item, index, _ ->
    View(LabelItemRowView(ctx, item, index))
}
