/*
 * Applies HighlightBarAttr to a DivView, and that attr reads dialog.pagerData.pageViewWidth each
 * time it runs.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.tencent.kuikly.core.views.DivView

internal class HighlightBarView(
    private val dialog: SleepSoundTimerDialog,
) : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr(HighlightBarAttr(dialog))
    }
}
