/*
 * Binds the book tab view to the list by applying BookTabAttr and BookTabEvent, both built from
 * the same list.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view

internal class UserPageBookTabViewBinding(private val list: UserPageBookList) :
    ((UserPageBookTabView) -> Unit) {
    override fun invoke(view: UserPageBookTabView) {
        view.attr(BookTabAttr(list))
        view.event(BookTabEvent(list))
    }
}
