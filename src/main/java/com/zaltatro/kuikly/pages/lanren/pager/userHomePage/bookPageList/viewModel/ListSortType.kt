package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.viewModel

/** Order of the user's book list: newest releases or most played. */
enum class ListSortType(val rawValue: Int) {
    NEWLY(1),
    POPULAR(2),
}
