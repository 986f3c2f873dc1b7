/*
 * Lays a container's children out in a row and pushes the first and last children to opposite
 * ends.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.base.ContainerAttr

object RightsRowAttr : Function1<ContainerAttr, Unit> {
    override fun invoke(attr: ContainerAttr) {
        attr.flexDirectionRow()
        attr.justifyContentSpaceBetween()
    }
}
