/*
 * Styles the unfold icon that FolderRowView places after its text: 5.5 by 10 in size, offset 5
 * from the left, loaded as a page asset.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.zaltatro.kuikly.pages.lanren.base.ImageAssetHelper
import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageAttr

/**
 * Used in IconImageView.
 */
internal class IconAttr(
    private val list: UserPageTrendsList,
) : (ImageAttr) -> Unit {
    override fun invoke(attr: ImageAttr) {
        attr.left(5f)
        attr.size(width = 5.5f, height = 10f)
        // Resolves the webp file name through the asset context of the list's pager, then wraps
        // the result as a page-asset URI.
        attr.src(
            ImageUri.pageAssets(
                ImageAssetHelper.assetFor(
                    "icon_detail_unfold.webp",
                    PageContextHelper.assetContextOf(list.pager),
                ),
            ),
        )
    }
}
