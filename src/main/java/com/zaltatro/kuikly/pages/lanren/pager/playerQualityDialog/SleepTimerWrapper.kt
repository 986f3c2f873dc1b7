/*
 * Wraps the timer content by applying the wrapper attributes and then nesting one list-content
 * view bound to the same dialog. It is the outer layer that the else branch renders.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.View

/**
 * 定时器主容器
 */
internal class SleepTimerWrapper(
    private val dialog: SleepSoundTimerDialog
) : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr(SleepTimerWrapperAttr)
        
        view.View(SleepTimerListContent(dialog))
    }
}
