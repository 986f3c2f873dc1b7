/*
 * Holds reactive attributes for a rights view. One part turns a number into a list of its digits
 * plus the total pixel width of their images. The other part picks a view height and keeps or
 * clears the page data, depending on whether that data has any pages.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.zaltatro.kuikly.pages.lanren.common.observableState
import com.zaltatro.kuikly.pages.lanren.data.vip.VipModel
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.reactive.collection.ObservableList
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList
import vippage.VipData

class VipRightsViewAttr : ComposeAttr() {

    val dataList: ObservableList<Int> by observableList()
    var listWidth: Float by observable(0f)
    var resetPositionFlag: Int by observable(0)

    var vipModel: VipModel? by observableState(null)
    var vipPageInfoNew: VipData? by observableState(null)

    var viewHeight: Float by observable(0f)

    /**
     * Splits the number's decimal text into digits and adds up a fixed width for each one, e.g.
     * 120 gives the list [1, 2, 0] and a width of 21 + 29 + 32 = 82.
     */
    fun updateDataList(longValue: Long) {
        LogUtils.logInfo("VipPage", "updateDataList")
        // Clearing first makes each call replace the previous digits instead of adding to them.
        dataList.clear()
        val retList = longValue.toString()
        var retWidth = 0f
        // Sum up the width of the image shown for each digit
        retList.forEach { char ->
            val imageWidth = when (char.toString().toInt()) {
                0 -> 32f
                1 -> 21f
                2, 3, 5, 6, 9 -> 29f
                4, 8 -> 30f
                7 -> 26f
                else -> 0f
            }
            retWidth += imageWidth
            dataList.add(char.toString().toInt())
            // This is assigned on every pass, so once the loop ends it holds the total width.
            listWidth = retWidth
        }
    }

    /**
     * Uses a height of 180 with the data cleared when the data is null or has no pages, and a
     * height of 234 with the data kept otherwise.
     */
    fun updateVipRightInfo(vipPageInfo: VipData?) {
        if (vipPageInfo == null || vipPageInfo.pages.isEmpty()) {
            viewHeight = 180f
            vipPageInfoNew = null
        } else {
            viewHeight = 234f
            vipPageInfoNew = vipPageInfo
        }
    }
}
