package com.zaltatro.kuikly.pages.lanren.component

import com.tencent.kuikly.core.base.ViewContainer
import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NavigationBar

/** The pages' shared components, added to a container. */
object ComponentUtils {
    /** The title bar with a back button that closes the page. */
    fun navigationBar(container: ViewContainer<*, *>, init: NavigationBar.() -> Unit) {
        container.addChild(NavigationBar(), init)
    }
}
