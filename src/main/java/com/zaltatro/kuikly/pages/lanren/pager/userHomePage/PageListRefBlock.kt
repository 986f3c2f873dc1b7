/*
 * Stores the main list's ViewRef in page.pageListRef, so the page can reach the list later.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.views.ListView

internal class PageListRefBlock(
    private val page: UserHomePage
) : (ViewRef<ListView<*, *>>) -> Unit {

    override fun invoke(it: ViewRef<ListView<*, *>>) {
        page.pageListRef = it
    }
}
