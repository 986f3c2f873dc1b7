/*
 * Sets up the quality list's size and scrolling, then fills it lazily with one option row per
 * quality entry from the page's view model.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage

import com.tencent.kuikly.core.directives.vforLazy
import com.tencent.kuikly.core.views.ListView

internal class QualityListBuilder(private val page: PlayerQualitySettingPage) : (ListView<*, *>) -> Unit {
    override fun invoke(listView: ListView<*, *>) {
        listView.attr(QualityListAttr(page))
        listView.vforLazy(QualityListData(page),
            loop = QualityItemLoop(page))
    }
}
