/*
 * Builds the detail card by applying the section attributes and then adding, in this order, the
 * title, value section, label, row section, footer and a final block whose text depends on the
 * page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View

class PendingPaymentDetailSection(private val page: PendingPaymentPage) : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr(DetailSectionAttr(page))
        view.Text (DetailTitleText)
        view.View(DetailValueSection(page))
        view.Text(DetailLabelText)
        view.View(DetailRowSection(page))
        view.Text(DetailFooterText)
        view.View() {
            attr(DetailBlockAttr)
            Text(){
                attr(DetailTextAttr(page))
            }
        }
    }
}
