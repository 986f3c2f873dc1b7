/*
 * Applies LoadingImageAttrBlock to an ImageView, passing loadingHeight and the page through for
 * styling.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.views.ImageView

internal class LoadingImageBlock(
    private val loadingHeight: Float,
    private val page: UserHomePage
) : (ImageView) -> Unit {

    override fun invoke(imageView: ImageView) {
        imageView.attr(LoadingImageAttrBlock(loadingHeight, page))
    }
}
