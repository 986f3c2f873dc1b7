/*
 * Builds the more-button label by applying MoreTextAttr.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.TextView

internal class MoreTextBuilder : (TextView) -> Unit {
    override fun invoke(v: TextView) {
        v.attr(MoreTextAttr())
    }
}
