/*
 * Exposes the dialog's recommendation list as a no-argument function; it holds no list itself, so
 * each invocation asks the dialog again.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.zaltatro.kuikly.pages.lanren.data.resource.RecommendEntity
import com.tencent.kuikly.core.reactive.collection.ObservableList

/**
 * Reads the dialog-owned recommendation list.
 */
internal class ReadResListAction(private val dialog: PendingPaymentRetainDialog) :
    () -> ObservableList<RecommendEntity> {
    override fun invoke(): ObservableList<RecommendEntity> {
        return dialog.readResList()
    }
}
