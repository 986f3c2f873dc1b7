/*
 * A TextView builder object that applies NoDynamicButtonTextAttr for its stored type, so the label
 * text can vary by type.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.TextView

class NoDynamicButtonText(private val type: Int) : Function1<TextView, Unit> {
    override fun invoke(textView: TextView) {
        textView.attr(NoDynamicButtonTextAttr(type))
    }
}
