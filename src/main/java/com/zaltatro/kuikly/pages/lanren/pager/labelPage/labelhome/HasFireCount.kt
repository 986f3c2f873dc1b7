/*
 * Returns true only when the item's heat percent is above zero, so 0 gives false.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelItem2

/**
 * 作用：判断是否显示火焰计数。
 */
class HasFireCount(private val item: LabelItem2) : () -> Any {
    override fun invoke(): Any {
        return item.heatPercent() > 0
    }
}
