/*
 * Styles the loading placeholder image as an absolutely positioned strip spanning the full width,
 * with a fixed height and a themed page asset.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.zaltatro.kuikly.pages.lanren.base.themedAsset
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageAttr

internal class LoadingImageAttrBlock(
    private val loadingHeight: Float,
    private val page: UserHomePage
) : (ImageAttr) -> Unit {

    override fun invoke(attr: ImageAttr) {
        // Pinning left and right to 0 with absolute positioning stretches the image across its
        // parent, and loadingHeight alone sets its height.
        attr.positionAbsolute()
        attr.left(0f)
        attr.right(0f)
        attr.height(loadingHeight)
        attr.src(
            ImageUri.pageAssets(
                themedAsset(
                    "user_home_page_loading.webp",
                    page.isDarkMode()
                )
            )
        )
    }
}
