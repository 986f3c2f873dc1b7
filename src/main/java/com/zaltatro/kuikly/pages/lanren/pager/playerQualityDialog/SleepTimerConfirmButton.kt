/*
 * Sets up the dialog's confirm button. It applies the shared attribute object, then attaches event
 * wiring bound to the same dialog instance.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.tencent.kuikly.core.views.compose.ButtonView

/**
 * 确认按钮
 */
internal class SleepTimerConfirmButton(
    private val dialog: SleepSoundTimerDialog
) : (ButtonView) -> Unit {
    override fun invoke(button: ButtonView) {
        button.attr(SleepTimerConfirmButtonAttr)
        button.event(SleepTimerConfirmEvent(dialog))
    }
}
