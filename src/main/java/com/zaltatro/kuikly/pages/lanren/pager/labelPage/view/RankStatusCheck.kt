package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.RankingItem

// Decides whether the badge overlay is shown on the cover
internal class RankStatusCheck(private val item: RankingItem) : () -> Boolean {
    override fun invoke(): Boolean {
        return item.status == 2
    }
}
