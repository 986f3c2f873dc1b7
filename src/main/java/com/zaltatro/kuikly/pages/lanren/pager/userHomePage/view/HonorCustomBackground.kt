/*
 * Adds one child div styled by HonorBackgroundView to any view container, so it serves as a
 * background layer.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.views.View

internal object HonorCustomBackground : (ViewContainer<*, *>) -> Unit {
    override fun invoke(customBackgroundView: ViewContainer<*, *>) {
        customBackgroundView.View(HonorBackgroundView)
    }
}
