/*
 * Builds the hour column: a 100 by 146 box holding a scroll picker over the dialog's hour list,
 * opened at readStartHour and set up by HourPicker, followed by a highlight view and two shadow
 * views.
 */
package com.zaltatro.kuikly.pages.lanren.pager.playerQualityDialog

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.KGScrollPicker
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.View

internal class HourSection(
    private val dialog: SleepSoundTimerDialog,
) : (DivView) -> Unit {
    override fun invoke(divView: DivView) {
        divView.run {
            attr {
                width(100f)
                height(146f)
                // These values match MinuteSectionAttr, so the two columns have the same size and
                // sit level in the row.
                positionRelative()
            }

            KGScrollPicker(
                dialog.readHourList().toTypedArray(),// 传入要展示的数据
                dialog.readStartHour(),     // 第一次展示时定位到的数据index
                HourPicker(dialog),
            )

            View(HourSectionHighlight(dialog))

            View(HourSectionTopShadow)

            View(HourSectionBottomShadow)
        }
    }

}
