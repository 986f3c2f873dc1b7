/*
 * Applies HonorCloseIconAttr to the close button's image; it keeps no state, so a single object is
 * enough.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.ImageView

internal object HonorCloseImage: Function1<ImageView, Unit> {
    override fun invoke(image: ImageView) {
        image.attr(HonorCloseIconAttr)
    }

}
