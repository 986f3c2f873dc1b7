/*
 * Image attributes for the delete icon: a 14f square loaded from the page's bundled
 * search_history_delete.webp asset.
 */
package com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.view

import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.views.ImageAttr

internal val DeleteIconAttr: ImageAttr.() -> Unit = {
    size(14f, 14f)
    src(ImageUri.pageAssets("search_history_delete.webp"))
}
