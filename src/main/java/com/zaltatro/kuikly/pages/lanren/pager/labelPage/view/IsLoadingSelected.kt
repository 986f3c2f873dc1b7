package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

/**
 * 选中项是否加载中
 */
internal fun IsLoadingSelected(
    ctx: LabelListView,
    index: Int,
): () -> Boolean = {
    ctx.isLoading && ctx.selectIndex == index
}
