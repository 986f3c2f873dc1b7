/*
 * Adds the decoration image as the content of the conditional branch, passing along the decoration
 * URL it was given.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.Image

internal class DecorationImageCondition(private val picUrl: String?) : (ConditionView) -> Unit {
    override fun invoke(conditionView: ConditionView) {
        conditionView.Image(DecorationImage(picUrl))
    }

}
