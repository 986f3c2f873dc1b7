/*
 * Builder for the more label text view that applies MoreTextAttr and nothing else.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.views.TextView

internal object MoreTextBuilder : Function1<TextView, Unit> {
    override fun invoke(text: TextView) {
        text.attr(MoreTextAttr)
    }
}
