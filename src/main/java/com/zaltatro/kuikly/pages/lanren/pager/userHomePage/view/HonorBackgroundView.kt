/*
 * Gives a div the full-cover honor background by running HonorBackgroundAttr inside its attr
 * block.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.DivView

internal object HonorBackgroundView : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr { HonorBackgroundAttr(this) }
    }
}
