/*
 * Styles the clear icon's Text child by applying ClearTextAttr.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.alltags

import com.tencent.kuikly.core.views.TextView

internal val ClearTextView: TextView.() -> Unit = {
    attr(ClearTextAttr)
}
