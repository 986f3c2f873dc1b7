/*
 * Builder for the arrow image view that applies ArrowImageAttr as its only attribute block.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.views.ImageView

internal object ArrowImageBuilder : Function1<ImageView, Unit> {
    override fun invoke(image: ImageView) {
        image.attr(ArrowImageAttr)
    }
}
