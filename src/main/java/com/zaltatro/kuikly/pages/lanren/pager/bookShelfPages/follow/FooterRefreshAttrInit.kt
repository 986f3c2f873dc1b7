/*
 * Sets the footer refresh preload distance to zero, so it uses no preload offset.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.FooterRefreshAttr

internal val FooterRefreshAttrInit: FooterRefreshAttr.() -> Unit = {
    preloadDistance(0f)
}
