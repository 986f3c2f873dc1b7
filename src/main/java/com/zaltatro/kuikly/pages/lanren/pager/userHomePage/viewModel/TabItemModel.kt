package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.viewModel

/** Kind of sub-page a tab of the user home page shows. */
enum class TabItemType {
    BOOKS,
    TRENDS,
}

/** A tab of the user home page: its key, kind, title and index in the page list. */
data class TabItemModel(
    val key: Int,
    val type: TabItemType,
    val title: String,
    val pageIndex: Int,
) {
    fun title(): String = title

    fun type(): TabItemType = type

    fun pageIndex(): Int = pageIndex
}
