/*
 * Adapts the shared StartTimeTitleAttr into a text view builder for the start-time cell.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.tencent.kuikly.core.views.TextView

internal object StartTimeTitleText : Function1<TextView, Unit> {
    override fun invoke(textView: TextView) {
        textView.attr(StartTimeTitleAttr)
    }
}
