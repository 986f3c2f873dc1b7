/*
 * A stateless singleton callback that asks the given LRAlertDialogScope to show its manage dialog
 * through showMangeDialog.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.LRAlertDialogScope
import kotlin.jvm.internal.Lambda

internal object AutoRenewDialogShowBlock : Lambda<Unit>(1), (LRAlertDialogScope) -> Unit {

    override fun invoke(scope: LRAlertDialogScope) {
        scope.showMangeDialog()
    }
}
