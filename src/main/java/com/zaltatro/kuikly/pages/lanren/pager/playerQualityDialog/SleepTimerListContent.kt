/*
 * Fills the dialog's content area once its attributes are applied. Three children go in a fixed
 * top-to-bottom order: a header view, a title text and the picker container. Reordering these
 * calls changes the order on screen.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View

/**
 * 内容区域
 */
internal class SleepTimerListContent(
    private val dialog: SleepSoundTimerDialog
) : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr(SleepTimerListAttr)
        
        view.View(SleepTimerHeaderView(dialog))
        
        view.Text(SleepTimerTitleText)
        
        view.View(SleepTimerPickerContainer(dialog))
    }
}
