/*
 * Content of the conditional branch: a single image styled as the sort icon.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.Image

internal object SortIconVif : (ConditionView) -> Unit {
    override fun invoke(it: ConditionView) {
        it.Image(SortIconImage)
    }
}
