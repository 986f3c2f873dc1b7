package com.zaltatro.kuikly.pages.lanren.pager.labelPage

import com.zaltatro.kuikly.pages.lanren.pager.labelPage.view.LabelListView
import org.junit.Assert.assertEquals
import org.junit.Test

/** How the label list writes follower counts: as is below 10,000, else in 万 or 亿 with one decimal. */
class LabelCountRulesTest {
    @Test
    fun countsRoundToOneDecimalAndDropDotZero() {
        val list = LabelListView()
        assertEquals("9999", list.formatNumber(9_999))
        assertEquals("1.2万", list.formatNumber(12_345))
        assertEquals("15万", list.formatNumber(150_000))
        assertEquals("1.2亿", list.formatNumber(123_456_789))
        assertEquals("2亿", list.formatNumber(200_000_000))
    }
}
