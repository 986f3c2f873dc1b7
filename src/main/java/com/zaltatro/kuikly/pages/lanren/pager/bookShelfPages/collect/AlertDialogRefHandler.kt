/*
 * Stores the alert dialog's view reference on the page each time the ref callback fires, replacing
 * whatever reference the page held before.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import com.zaltatro.kuikly.pages.lanren.view.status.AlertDialogView
import com.tencent.kuikly.core.base.ViewRef

/**
 * Ref handler for AlertDialogView（独立类，非 lambda）。
 */
internal class AlertDialogRefHandler(private val page: LRBookshelfCollectPage) : (ViewRef<AlertDialogView>) -> Unit {
    override fun invoke(it: ViewRef<AlertDialogView>) {
        page.alertDialogRefOf = it
    }
}
