/*
 * Turns clipping on for a container by passing true to overflow, hiding content outside its
 * bounds.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.base.ContainerAttr

internal object OverflowHiddenContainerAttr : (ContainerAttr) -> Unit {
    override fun invoke(attr: ContainerAttr) {
        attr.overflow(true)
    }
}
