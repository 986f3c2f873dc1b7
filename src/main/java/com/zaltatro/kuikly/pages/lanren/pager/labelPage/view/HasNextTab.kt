package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

/**
 * 是否有下一个标签 - 判断是否需要显示分隔线
 * @param index 当前索引
 * @return 是否有下一个标签
 */
internal fun HasNextTab(
    index: Int,
    ctx: LabelListView,
): () -> Boolean = {
    index < ctx.tabList.size - 1
}
