package com.zaltatro.kuikly.pages.lanren.dt

/** The report ids of the app's pages that the Kuikly pages name. */
enum class LRPageId(val id: String) {
    BOOK_SHELF("bookshelf"),
}
