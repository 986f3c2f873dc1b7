/*
 * Builds the minute column: a box styled by MinuteSectionAttr that holds a scroll picker over the
 * dialog's minute list, opened at readStartMinute. Top and bottom gradient overlays follow the
 * picker. Unlike HourSection, it adds no highlight view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.KGScrollPicker
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.View

internal class MinuteSection(
    private val dialog: SleepSoundTimerDialog,
) : (DivView) -> Unit {
    override fun invoke(divView: DivView) {
        divView.run {
            attr(MinuteSectionAttr)

            KGScrollPicker(
                dialog.readMinuteList().toTypedArray(),// 传入要展示的数据
                dialog.readStartMinute(),     // 第一次展示时定位到的数据index
                MinutePicker(dialog),
            )

            // Both shadows are absolutely positioned against this box: one at its top and one
            // hanging just past its bottom.
            View(MinuteSectionTopShadow)

            View(MinuteSectionBottomShadow)
        }
    }

}
