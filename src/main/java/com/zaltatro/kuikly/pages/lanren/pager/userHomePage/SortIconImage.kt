/*
 * Configures the image view solely through the shared SortIconAttr styling.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.views.ImageView

internal object SortIconImage : (ImageView) -> Unit {
    override fun invoke(it: ImageView) {
        it.attr(SortIconAttr)
    }
}
