/*
 * Builds the card section of the popup. It applies CardDivAttr, then adds a header view, an image,
 * a loaded or not-loaded branch, and finally the footer.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.tencent.kuikly.core.directives.velse
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.View

class BodyCardContent(
    private val view: VipDownloadPopupView,
) : (DivView) -> Unit {
    override fun invoke(div: DivView) {
        with(div) {
            attr(CardDivAttr)
            View(CardHeaderView)
            Image(CardImage(view))
            // vif and velse must stay adjacent, because CardElse renders only while
            // BodyLoadedCondition is false.
            vif(BodyLoadedCondition(view), CardCondition(view))
            velse(CardElse)
            View(BodyFooterContent(view))
        }
    }
}
