/*
 * Sizes a container to the page view width and rounds only its top two corners by 16.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.base.ContainerAttr

internal object ContentContainerAttr : (ContainerAttr) -> Unit {
    override fun invoke(attr: ContainerAttr) {
        attr.width(attr.pagerData.pageViewWidth)
        attr.borderRadius(16f, 16f, 0f, 0f)
    }
}
