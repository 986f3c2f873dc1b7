/*
 * Fills a condition branch with a spacer div whose styling comes from PayTypeSpacerView and
 * PayTypeSpacerAttr.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.View

internal object PayTypeEmptySpacerCondition : Function1<ConditionView, Unit> {
    override fun invoke(condition: ConditionView) {
        condition.View(PayTypeSpacerView)
    }
}
