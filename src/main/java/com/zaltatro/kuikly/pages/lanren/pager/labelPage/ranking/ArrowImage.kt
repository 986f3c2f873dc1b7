/*
 * Applies the shared ArrowImageAttr settings to the image view it is given.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.ranking

import com.tencent.kuikly.core.views.ImageView

internal object ArrowImage : (ImageView) -> Unit {
    override fun invoke(image: ImageView) {
        image.attr(ArrowImageAttr)
    }
}
