/*
 * Stores the footer refresh view's reference in the list's refreshFooterRef, replacing any earlier
 * reference on each call.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view

import com.zaltatro.kuikly.pages.lanren.component.LRFooterRefresh
import com.tencent.kuikly.core.base.ViewRef

internal class FooterRefBinder(private val list: UserPageBookList) : (ViewRef<LRFooterRefresh>) -> Unit {
    override fun invoke(ref: ViewRef<LRFooterRefresh>) {
        list.refreshFooterRef = ref
    }
}
