package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.zaltatro.kuikly.pages.lanren.common.observableProperty
import com.zaltatro.kuikly.pages.lanren.data.vip.VipModel
import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.reactive.ObservableThreadSafetyMode
import com.tencent.kuikly.core.reactive.collection.ObservableList
import com.tencent.kuikly.core.reactive.handler.observableList
import vipdata.VipData
import vipdata.VipItem

class VipRightsListViewAttr : ComposeAttr() {


    var vipRightInfoList: ObservableList<VipItem> by observableList<VipItem>(ObservableThreadSafetyMode.NONE)

    var vipModel: VipModel? by observableProperty(null)

    // cell内容距离边距
    var firstItemViewMarginLeft = 0f

    /**
     * Null until the list view is created, so callers must invoke it with ?.
     */
    var resetPositionHandler: (() -> Unit)? = null

    var rightViewMarginTop: Float = 0f

    var titleMarginTop: Float = 0f

    var title = ""

    var titleVisibility = true

    /**
     * A null payload or one with no items leaves the current list untouched, so existing rights
     * stay shown.
     */
    fun updateVipRightInfoList(vipData: VipData?) {
        vipData?.let {
            if (it.items.isEmpty()) {
                return
            }
            vipRightInfoList.diffUpdate(it.items)
        }
    }

}
