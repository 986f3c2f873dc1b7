/*
 * Supplies the page's pageRefMap list on demand, reading it from the page at each call.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.reactive.collection.ObservableList

internal class PageRefMapProvider(
    val page: UserHomePage,
) : () -> ObservableList<String> {
    override fun invoke(): ObservableList<String> = this@PageRefMapProvider.page.pageRefMap
}
