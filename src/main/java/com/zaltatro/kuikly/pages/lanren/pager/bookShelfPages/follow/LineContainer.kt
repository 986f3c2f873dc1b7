/*
 * Adds a single View child to a container and styles it with LineDivConfig.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.views.View

val LineContainer: ViewContainer<*, *>.() -> Unit = {
    View {
        LineDivConfig()
    }
}
