/*
 * Stores the footer's view reference on the list when the ref callback fires, replacing any
 * earlier one, so the list can reach the footer later.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.zaltatro.kuikly.pages.lanren.component.LRFooterRefresh
import com.tencent.kuikly.core.base.ViewRef

class LoadMoreFooterRefSetter(private val list: UserPageTrendsList) : (ViewRef<LRFooterRefresh>) -> Unit {


    override fun invoke(it: ViewRef<LRFooterRefresh>) {
        list.refreshFooterRef = it
    }
}
