/*
 * Styles the arrow as a 14 by 14 image, centered on the cross axis, with a 12-point right margin,
 * and picks its asset through darkModeAsset using the list's dark-mode flag.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view

import com.zaltatro.kuikly.pages.lanren.base.darkModeAsset
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.layout.FlexAlign
import com.tencent.kuikly.core.views.ImageAttr

internal class ArrowImageAttr(private val list: UserPageBookList) :
    ((ImageAttr) -> Unit) {
    override fun invoke(attr: ImageAttr) {
        attr.alignSelf(FlexAlign.CENTER)
        attr.size(14f, 14f)
        attr.marginRight(12f)
        // The asset name is worked out again on each invoke, so the arrow uses whatever mode the
        // list reports at that moment.
        attr.src(
            ImageUri.pageAssets(
                "user_home_page_arrow.webp".darkModeAsset(
                    list.isDarkMode()
                )
            )
        )
    }
}
