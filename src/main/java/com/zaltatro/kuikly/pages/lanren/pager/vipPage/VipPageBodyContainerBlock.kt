/*
 * Sets up the VIP page body container. It attaches the DtPage settings built from the page
 * context, and it sets a background color only when showTopViewState is false.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.zaltatro.kuikly.pages.lanren.dtPage
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ContainerAttr
import colorutil.ColorUtils2

internal class VipPageBodyContainerBlock(private val ctx: VipPage) : Function1<ContainerAttr,
        Unit> {
    override fun invoke(attr: ContainerAttr) {
        attr.dtPage(VipPageBodyDtPageBlock(ctx))

        if (!ctx.showTopViewState){
            attr.backgroundColor(ColorUtils2.parse(Color, "",""))
        }
    }
}
