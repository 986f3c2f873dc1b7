/*
 * Sizes the close icon to 32 by 32, the same size as the HonorCloseAttr container, and loads the
 * icon file from the page's assets.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageAttr

internal object HonorCloseIconAttr: Function1<ImageAttr, Unit> {
    override fun invoke(attr: ImageAttr) {
        attr.size(32.0f, 32.0f)
        attr.src(ImageUri.pageAssets("icon_honor_close.webp"))
    }

}
