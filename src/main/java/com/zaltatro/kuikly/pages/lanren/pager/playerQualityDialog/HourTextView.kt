/*
 * Applies HourTextAttr to a text view and keeps no state of its own.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.tencent.kuikly.core.views.TextView

internal object HourTextView : Function1<TextView, Unit> {
    override fun invoke(it: TextView) {
        it.attr(HourTextAttr)
    }
}
