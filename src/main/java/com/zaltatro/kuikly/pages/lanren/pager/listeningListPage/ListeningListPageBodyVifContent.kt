/*
 * Fills the main content branch in call order: a nested conditional, a tab bar, a plain view and
 * then the paged list. Children are added in the order of these calls.
 */
package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.PageList
import com.tencent.kuikly.core.views.Tabs
import com.tencent.kuikly.core.views.View

internal class ListeningListPageBodyVifContent(val page: ListeningListPage) : (ConditionView) -> Unit {
    override fun invoke(vifContent: ConditionView) {
        // This inner vif has no following velseif, so ListeningListPageBodyVifContentElse is built
        // only when its condition holds.
        vifContent.vif(ListeningListPageBodyVifContentCondition(page), ListeningListPageBodyVifContentElse(page))
        vifContent.Tabs(ListeningListPageBodyVifTabs(page))
        vifContent.View(ListeningListPageBodyVifView)
        vifContent.PageList(ListeningListPageBodyVifPageList(page))
    }
}
