/*
 * Text-view builder for a label tag that applies LabelTextAttrAlt, so the view shows the label's
 * "# title".
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.TextView

internal class LabelTextBlockAlt(private val label: FollowLabel) : (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        textView.attr(LabelTextAttrAlt(label))
    }
}
