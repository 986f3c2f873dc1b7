/*
 * Flips the panel's agreed flag: each invocation reads isAgreed and writes its negation.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import kotlin.jvm.internal.Lambda

internal class ToggleAgreedAction(
    private val panel: PurchaseVIPPanel,
) : Lambda<Unit>(0), () -> Unit {

    override fun invoke() {
        panel.setAgreed(!panel.isAgreed())
    }
}
