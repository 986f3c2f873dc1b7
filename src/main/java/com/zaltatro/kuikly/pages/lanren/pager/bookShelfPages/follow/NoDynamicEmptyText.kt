/*
 * Applies NoDynamicEmptyTextAttr to a TextView in a single call.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.TextView

val NoDynamicEmptyText: TextView.() -> Unit = {
    attr {
        NoDynamicEmptyTextAttr()
    }
}
