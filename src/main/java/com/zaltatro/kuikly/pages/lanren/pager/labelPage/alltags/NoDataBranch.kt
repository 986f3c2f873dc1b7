/*
 * Supplies a ConditionView's branch content by adding a NoDataNew view that NoDataBuilder builds,
 * using no page data.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.alltags

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.view.NoDataNew
import com.tencent.kuikly.core.directives.ConditionView

/**
 * 空态分支。
 */
object NoDataBranch : (ConditionView) -> Unit {
    override fun invoke(it: ConditionView) {
        it.NoDataNew(NoDataBuilder)
    }
}
