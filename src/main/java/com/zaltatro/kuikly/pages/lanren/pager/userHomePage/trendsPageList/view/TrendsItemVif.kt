/*
 * Supplies the body of a conditional directive: when the condition holds, it builds one
 * TrendsItemBlock container from the given width ref and list.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.View
import kotlin.jvm.internal.Ref.FloatRef

/**
 * Body of a conditional block: a single item container.
 */
internal class TrendsItemVif(
    private val itemWith: FloatRef,
    private val list: UserPageTrendsList,
) : (ConditionView) -> Unit {
    override fun invoke(vif: ConditionView) {
        vif.View(TrendsItemBlock(itemWith, list))
    }
}
