/*
 * Attribute block for a trends list that copies the page's isSelfVip flag into the list's
 * attributes.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

class TrendsListAttrBlock(private val page: UserHomePage) : (UserHomePageAttr) -> Unit {
    override fun invoke(attr: UserHomePageAttr) {
        with(attr) {
            setSelfVip(page.isSelfVip)
        }
    }
}
