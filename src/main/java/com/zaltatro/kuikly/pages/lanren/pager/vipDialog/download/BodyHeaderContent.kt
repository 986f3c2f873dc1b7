/*
 * Builds the popup body's header. It applies HeaderDivAttr, adds a header image, then nests the
 * card section built by BodyCardContent beneath it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.View

class BodyHeaderContent(
    private val view: VipDownloadPopupView,
) : (DivView) -> Unit {
    override fun invoke(div: DivView) {
        with(div) {
            attr(HeaderDivAttr)
            Image(HeaderImage(view))
            View(BodyCardContent(view))
        }
    }
}
