/*
 * Sets up a 36×36 frame with 4-radius rounded corners that clips its child, used for the
 * decoration preview.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.layout.FlexAlign
import com.tencent.kuikly.core.layout.FlexDirection
import com.tencent.kuikly.core.views.DivAttr

internal object RightsAvatarFrameAttr : (DivAttr) -> Unit {
    override fun invoke(divAttr: DivAttr) {
        with(divAttr) {
            size(36f, 36f)
            // Clipping matters here because the child image is sized 375×53, far larger than this
            // 36×36 frame.
            overflow(true)
            borderRadius(4f)
            // ROW_REVERSE starts the main axis at the right edge, and FLEX_START pins the child to
            // the top.
            flexDirection(FlexDirection.ROW_REVERSE)
            alignItems(FlexAlign.FLEX_START)
        }
    }
}
