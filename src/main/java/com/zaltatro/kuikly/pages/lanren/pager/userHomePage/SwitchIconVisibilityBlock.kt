/*
 * Content built while the vif condition holds: a single image configured by SwitchIconImage.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.Image

internal object SwitchIconVisibilityBlock : (ConditionView) -> Unit {

    override fun invoke(it: ConditionView) {
        it.Image(SwitchIconImage)
    }
}
