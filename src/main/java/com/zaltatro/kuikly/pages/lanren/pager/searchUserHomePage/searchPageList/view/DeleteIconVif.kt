/*
 * Content of the vif branch in HistoryRowContent: a single Image built by DeleteIconImage, so the
 * icon is shown only while HistoryRowVif's condition holds.
 */
package com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.view

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.Image

internal class DeleteIconVif(private val ctx: SearchUserHistoryView) : (ConditionView) -> Unit {
    override fun invoke(conditionView: ConditionView) {
        conditionView.Image(DeleteIconImage(ctx))
    }
}
