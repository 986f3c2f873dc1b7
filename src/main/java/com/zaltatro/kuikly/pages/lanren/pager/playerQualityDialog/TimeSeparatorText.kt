/*
 * Text view placed between the two columns, styled only by TimeSeparatorTextAttr. It has no
 * events.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.tencent.kuikly.core.views.TextView

internal object TimeSeparatorText : (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        textView.run {
            attr(TimeSeparatorTextAttr)
        }
    }

}
