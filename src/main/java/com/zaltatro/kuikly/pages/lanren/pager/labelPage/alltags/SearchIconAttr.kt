/*
 * Styles the search icon as a 13-by-13 image from common assets, spaced 8 from the input.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.alltags

import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageAttr

internal val SearchIconAttr: ImageAttr.() -> Unit = {
    size(13f, 13f)
    src(ImageUri.commonAssets("common_search_searchbar.webp"))
    marginRight(8f)
}
