/*
 * Places the gradient layer by running HonorGradientAttr on the given div inside its attr block.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.DivView

internal object HonorGradientView : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr { HonorGradientAttr(this) }
    }
}
