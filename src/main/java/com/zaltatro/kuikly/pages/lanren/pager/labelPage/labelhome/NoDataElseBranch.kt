/*
 * The content of the no-data velseif branch: it adds a NoDataNew component configured by the
 * stateless NoDataViewBlock object.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.view.NoDataNew
import com.tencent.kuikly.core.directives.ConditionView

object NoDataElseBranch : (ConditionView) -> Unit {
    override fun invoke(view: ConditionView) {
        view.NoDataNew(NoDataViewBlock)
    }
}
