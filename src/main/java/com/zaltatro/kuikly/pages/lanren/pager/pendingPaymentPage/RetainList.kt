/*
 * Builds the retain dialog's list by styling it and adding an image first. When retainListVif
 * holds for the dialog, it shows the retainListVifDefault content; otherwise it shows
 * recommendation rows built by RetainListItemView from retainLazyData.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.tencent.kuikly.core.directives.velse
import com.tencent.kuikly.core.directives.vforLazy
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.ListView

/**
 * Retain popup list.
 */
internal class RetainList(private val ctx: PendingPaymentRetainDialog) : ((ListView<*, *>) -> Unit) {

    override fun invoke(listView: ListView<*, *>) {
        with(listView) {
            attr(retainListAttr())

            Image(retainListImage())

            vif({ retainListVif(this@RetainList.ctx) }, retainListVifDefault())

            velse {
                // Items are lazily created on the enclosing list
                vforLazy({ retainLazyData(this@RetainList.ctx) }, itemCreator = RetainListItemView)
            }
        }
    }
}
