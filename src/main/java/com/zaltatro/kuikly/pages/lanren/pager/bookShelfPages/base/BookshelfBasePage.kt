package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.base

/**
 * What the bookshelf (LRBookshelfPage) asks of each tab's page: its editing state and bottom-bar
 * buttons, the sub-tab to show, the source it reports, and when it appears or is hidden.
 */
interface BookshelfBasePage {
    fun onEditingChanged(newValue: Boolean)

    fun onPageHidden()

    fun onPageAppear()

    fun setEditingState(value: Boolean)

    fun getEditingBottomBarItems(): List<LRBookshelfEditingBottomBarItem>

    fun scrollToIndex(index: Int, tabIndex: Int)

    fun getSourceParams(): Map<String, Any>
}
