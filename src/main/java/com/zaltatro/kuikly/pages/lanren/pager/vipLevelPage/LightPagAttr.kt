/*
 * Styles the light PAG animation, which is absolutely placed at the top, as wide as the page and
 * 333 high. It loads the page asset named by lightPagName and starts playing on its own.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.PAGViewAttr

internal class LightPagAttr(private val ctx: VipLevelPage) : Function1<PAGViewAttr, Unit> {
    override fun invoke(attr: PAGViewAttr) {
        attr.absolutePosition()
        attr.src(ImageUri.pageAssets(ctx.lightPagName)
            .toUrl("VipLevelPage"))
        attr.top(0f)
        attr.width(attr.pagerData.pageViewWidth)
        attr.height(333f)
        attr.autoPlay(true)
        attr.repeatCount(0)
    }
}
