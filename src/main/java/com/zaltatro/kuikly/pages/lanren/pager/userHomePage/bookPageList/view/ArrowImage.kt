/*
 * Sets up the arrow image view by applying ArrowImageAttr, which reads the list's dark-mode state.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view

import com.tencent.kuikly.core.views.ImageView

internal class ArrowImage(private val list: UserPageBookList) : ((ImageView) -> Unit) {
    override fun invoke(view: ImageView) {
        view.attr(ArrowImageAttr(list))
    }
}
