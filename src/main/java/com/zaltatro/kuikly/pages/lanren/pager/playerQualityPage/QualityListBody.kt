/*
 * Builds the option list by sizing and configuring it from the page, then lazily creating one
 * option row for each item that QualityListData supplies.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage

import com.tencent.kuikly.core.directives.vforLazy
import com.tencent.kuikly.core.views.ListView

internal class QualityListBody(
    private val page: PlayerQualitySettingPage,
) : ((ListView<*, *>) -> Unit) {
    override fun invoke(body: ListView<*, *>) {
        body.attr(QualityListAttr(page))
        // The data source and the row builder both read the same page.
        body.vforLazy(QualityListData(page), itemView = QualityOptionItem(page))
    }
}
