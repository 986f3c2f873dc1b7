/*
 * Sizes the error view (height 87, z-index 1) and titles it with the page exception's message;
 * setTitle is skipped when either is null.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view

import com.zaltatro.kuikly.pages.lanren.common.others.ErrorViewAttr

internal class ErrorViewAttrConfig(private val list: UserPageBookList): (ErrorViewAttr) -> Unit {
    override fun invoke(it: ErrorViewAttr) {

        it.errorHeight(87f)

        it.zIndex(1)

        list.pageExp?.message?.let { msg ->
            it.setTitle(msg)
        }

    }
}
