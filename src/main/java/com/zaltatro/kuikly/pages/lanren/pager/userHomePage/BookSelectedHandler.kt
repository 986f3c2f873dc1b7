/*
 * Passes a book list's selection flag unchanged to page.setBookSelected.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

class BookSelectedHandler(private val page: UserHomePage) : (Boolean) -> Unit {
    override fun invoke(selected: Boolean) {
        page.setBookSelected(selected)
    }
}
