/*
 * Dialog-scope setup: when invoked, it calls showMangeDialog on the given scope.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.LRAlertDialogScope

internal object AutoRenewDialogSetup : (LRAlertDialogScope) -> Unit {
    override fun invoke(scope: LRAlertDialogScope) {
        scope.showMangeDialog()
    }
}
