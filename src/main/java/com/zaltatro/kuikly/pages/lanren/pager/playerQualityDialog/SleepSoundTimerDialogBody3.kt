/*
 * Fills the sleep timer dialog's DivView in display order: attributes, title and status text, a
 * content view, a conditional pair of branches, then a button, each built by a helper that takes
 * the dialog.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.tencent.kuikly.core.directives.velse
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import com.tencent.kuikly.core.views.compose.Button

internal class SleepSoundTimerDialogBody3(
    private val dialog: SleepSoundTimerDialog,
) : Function1<DivView, Unit> {

    override fun invoke(view: DivView) {
        view.attr(sleepTimerAttributes(dialog))
        view.Text(sleepTimerTitle)
        view.Text(sleepTimerStatus(dialog))
        view.View(sleepTimerContent(dialog))
        // The velse on the next line pairs with this vif, so the two calls must stay adjacent and
        // in this order.
        view.vif(sleepTimerVisibleCondition(dialog), sleepTimerVifBranch(dialog))
        view.velse(sleepTimerVelseBranch(dialog))
        view.Button(sleepTimerButton(dialog))
    }
}
