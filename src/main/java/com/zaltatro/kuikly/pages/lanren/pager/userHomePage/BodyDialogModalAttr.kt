/*
 * Sizes a container to cover the whole screen, using absolute position and the device width and
 * height from pagerData.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.base.ContainerAttr

internal object BodyDialogModalAttr : kotlin.Function1<ContainerAttr, kotlin.Unit>{
    override fun invoke(containerAttr: ContainerAttr) {
        containerAttr.positionAbsolute()
        containerAttr.width(containerAttr.pagerData.deviceWidth)
        containerAttr.height(containerAttr.pagerData.deviceHeight)
    }
}
