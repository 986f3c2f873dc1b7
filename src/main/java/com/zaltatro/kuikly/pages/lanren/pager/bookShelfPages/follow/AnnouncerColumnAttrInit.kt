/*
 * Lays a div out as a vertical column with a bottom margin of 24.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.DivAttr

internal val AnnouncerColumnAttrInit: DivAttr.() -> Unit = {
    flexDirectionColumn()
    marginBottom(24f)
}
