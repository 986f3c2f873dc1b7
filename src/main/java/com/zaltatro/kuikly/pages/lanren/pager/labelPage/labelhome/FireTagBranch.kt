/*
 * Supplies the content of a conditional branch: when the branch renders, it adds the flame badge
 * and then the gradient overlay, both for the same item.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem2
import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.View

/**
 * 作用：满足计数时显示角标与遮罩。
 */
class FireTagBranch(private val item: LabelItem2) : (ConditionView) -> Unit {
    override fun invoke(conditionView: ConditionView) {
        conditionView.View(FireTag(item))
        conditionView.View(OverlayView)
    }
}
