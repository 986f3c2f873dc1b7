/*
 * Fixed styling for the pull-to-refresh loading animation: a 24 by 24 view with a 12 top margin,
 * loaded from animation_loading.pag in common assets.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.PAGViewAttr

internal object PendingPaymentPagePagAttrBlock : (PAGViewAttr) -> Unit {
    override fun invoke(it: PAGViewAttr) {
        it.marginTop(12f)
        it.size(24f, 24f)
        it.src(ImageUri.commonAssets("animation_loading.pag"))
        it.repeatCount(0)
    }
}
