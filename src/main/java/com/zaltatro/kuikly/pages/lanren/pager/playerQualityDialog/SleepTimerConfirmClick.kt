/*
 * Handles a tap on the confirm button by saving the chosen timer through the dialog and then
 * closing the page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.tencent.kuikly.core.base.event.ClickParams

/**
 * 确认按钮点击事件：保存设置并关闭页面
 */
internal class SleepTimerConfirmClick(
    private val dialog: SleepSoundTimerDialog
) : (ClickParams) -> Unit {
    override fun invoke(it: ClickParams) {
        // Saving runs before closing so the settings are stored while the dialog is still open.
        dialog.onSaveTimeSettings()
        dialog.closePage()
    }
}
