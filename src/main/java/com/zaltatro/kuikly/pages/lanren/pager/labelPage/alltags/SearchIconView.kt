/*
 * Styles the search bar's Image by applying SearchIconAttr.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.alltags

import com.tencent.kuikly.core.views.ImageView

internal val SearchIconView: ImageView.() -> Unit = {
    attr(SearchIconAttr)
}
