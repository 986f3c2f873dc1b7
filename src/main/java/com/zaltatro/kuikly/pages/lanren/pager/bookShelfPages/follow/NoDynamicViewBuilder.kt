/*
 * Builds a container with a placeholder view followed by a clickable text item, passing the type
 * and page down to the item.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.views.View

internal class NoDynamicViewBuilder(
    private val type: Int,
    private val page: LRBookshelfFollowPage,
) : (ViewContainer<*, *>) -> Unit {

    override fun invoke(container: ViewContainer<*, *>) {
        container.attr(NoDynamicViewBuilderAttr())
        // The placeholder is added before the item, so it comes first among the container's
        // children.
        container.View(NoDynamicViewPlaceholder())
        container.View(NoDynamicViewItem(type, page))
    }
}
