/*
 * PAG animation attributes: a 24 by 24 view with a 12 top margin that plays the bundled loading
 * animation asset, with repeatCount 0.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.PAGViewAttr

internal object VipPagePagAttrBlock : Function1<PAGViewAttr, Unit> {
    override fun invoke(attr: PAGViewAttr) {
        attr.marginTop(12f)
        attr.size(24f, 24f)
        attr.src(ImageUri.commonAssets("animation_loading.pag"))
        attr.repeatCount(0)
    }
}
